// Stand-in for the old WeChat SDK's response: the error code WeChat sends back (0 done, -1 error,
// -2 cancelled) and the command it answers (5 = pay).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;

    private final int type;

    /**
     * The type is passed in here; SDK subclasses supply getType themselves.
     */
    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
