// Stand-in for the SMS verification SDK's callback: afterEvent(event, result, data) after each
// request (SMSSDK.EVENT_*, SMSSDK.RESULT_*; on error data is a Throwable whose message is JSON
// with an int "status").
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
