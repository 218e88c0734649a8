/*
 * Response model on BeseMoel whose data holds one UpdataInfo, null until set.
 */
package com.fenlerex.flyman.bean;

public class UpdataInfoImp extends BeseMoel {
    private UpdataInfo data;

    public UpdataInfo getData() {
        return data;
    }

    public void setData(UpdataInfo data) {
        this.data = data;
    }
}
