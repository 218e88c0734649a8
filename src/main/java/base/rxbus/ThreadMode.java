package base.rxbus;

/**
 * 处理方法执行所在的线程:
 * {@link #SINGLE}处理方法在一个单例的异步线程中执行.
 * {@link #COMPUTATION}处理方法在一个计算异步线程中执行.
 * {@link #IO}处理方法在一个IO异步线程中执行.
 * {@link #TRAMPOLINE}处理方法将阻塞当前线程按顺序执行.
 * {@link #NEW_THREAD}处理方法将在新创建的线程中执行.
 * {@link #MAIN}处理方法将在主线程中执行.
 *
 */
public enum ThreadMode {

    /**
     * Subscriber的执行将按照Rx.just或者Rx.from方式触发的顺
     */
    SINGLE,

    /**
     * 根据需要调整的线程数的固定大小线程池线程类型方式执行Subscriber .
     */
    COMPUTATION,

    /**
     * 无限长度队列的缓冲线程池线程类型方式执行Subscriber
     */
    IO,

    /**
     * 队列安排工作它的优先级和FIFO在单个后台线程运行所有的Subscriber
     */
    TRAMPOLINE,

    /**
     * 新建的线程中执行Subscriber
     */
    NEW_THREAD,

    /**
     * 主线程中执行Subscriber
     */
    MAIN,
}
