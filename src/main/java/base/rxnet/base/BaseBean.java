package base.rxnet.base;

import java.io.Serializable;

/**
 * Reply wrapper of the servers: {"state":200,"message":"...","data":{...}}; the time service
 * answers with "code".
 */
public class BaseBean<T> implements Serializable {
    private int state;
    private String message;
    private T data;
    private int code;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }
}
