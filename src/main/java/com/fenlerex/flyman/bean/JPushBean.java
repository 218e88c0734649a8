/*
 * Wraps a push message as one raw extra string.
 */
package com.fenlerex.flyman.bean;

/**
 * 推送消息，extra 为 JPushDataBean 的 json
 */
public class JPushBean {
    private String extra;

    public String getExtra() {
        return extra;
    }

    /**
     * Being static, JPushDataBean can be created without a JPushBean instance; unlike the outer
     * class, it has a setter.
     */
    public static class JPushDataBean {
        private int msgType;

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }
    }
}
