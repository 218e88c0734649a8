/*
 * Groups two lists of OrderBean, onWork and waitRobbs, behind plain getters and setters; either
 * list stays null until its setter is called.
 */
package com.fenlerex.flyman.bean;

import java.util.List;

public class MainOrderBean {
    private List<OrderBean> onWork;
    private List<OrderBean> waitRobbs;

    public List<OrderBean> getOnWork() {
        return onWork;
    }

    public void setOnWork(List<OrderBean> onWork) {
        this.onWork = onWork;
    }

    public List<OrderBean> getWaitRobbs() {
        return waitRobbs;
    }

    public void setWaitRobbs(List<OrderBean> waitRobbs) {
        this.waitRobbs = waitRobbs;
    }
}
