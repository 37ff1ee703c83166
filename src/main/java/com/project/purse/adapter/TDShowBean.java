/*
 * Java-serializable holder of four string values, minAmt, manAmt, name and dx, which are set
 * together in the constructor and can be changed one by one through setters. Nothing is parsed or
 * checked, so any string, including null, is stored as given.
 */
package com.project.purse.adapter;

import java.io.Serializable;

public class TDShowBean implements Serializable {

    private String minAmt;
    private String manAmt;
    private String name;
    private String dx;

    public TDShowBean(String minAmt, String manAmt, String name,String dx) {
        this.minAmt = minAmt;
        this.manAmt = manAmt;
        this.name = name;
        this.dx = dx;
    }

    public String getDx() {
        return dx;
    }

    public void setDx(String dx) {
        this.dx = dx;
    }

    public void setManAmt(String manAmt) {
        this.manAmt = manAmt;
    }

    public void setMinAmt(String minAmt) {
        this.minAmt = minAmt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManAmt() {
        return manAmt;
    }

    public String getMinAmt() {
        return minAmt;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Each value is quoted in the output. TDShowBean("1","100","a","x") gives {minAmt='1',
        // manAmt='100', name='a', dx='x'}, and a null name prints as name='null'.
        return "{" +
                "minAmt='" + minAmt + '\'' +
                ", manAmt='" + manAmt + '\'' +
                ", name='" + name + '\'' +
                ", dx='" + dx + '\'' +
                '}';
    }
}
