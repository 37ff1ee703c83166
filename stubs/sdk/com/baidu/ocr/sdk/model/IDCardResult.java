// Stand-in for the Baidu OCR Android SDK's ID card recognition result (the recognised words).
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    /**
     * Never set here, so every getter gives null or 0, unlike the SDK's filled result.
     */
    private int direction;
    private int wordsResultNumber;
    private String address;
    private String idNumber;
    private String birthday;
    private String name;
    private String gender;
    private String ethnic;

    public int getDirection() {
        return direction;
    }

    public int getWordsResultNumber() {
        return wordsResultNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getEthnic() {
        return ethnic;
    }
}
