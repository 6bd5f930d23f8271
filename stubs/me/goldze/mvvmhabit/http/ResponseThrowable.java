// Stand-in for MVVMHabit's ResponseThrowable: an error wrapped for subscribers, with its message.
package me.goldze.mvvmhabit.http;

public class ResponseThrowable extends Exception {
    public String message;

    public ResponseThrowable(Throwable cause) {
        super(cause.getMessage(), cause);
        message = cause.getMessage();
    }
}
