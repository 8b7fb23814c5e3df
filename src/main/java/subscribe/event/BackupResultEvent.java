/*
 * Holds the outcome of one HTTP backup attempt. On success resultCode is the number of decoded
 * messages; on failure it carries the error message.
 */
package subscribe.event;

public class BackupResultEvent {

    public boolean success;
    public int resultCode;
    public String errorMessage;
    public long costMillis;

    public BackupResultEvent(boolean success, int resultCode, String errorMessage, long costMillis) {
        this.success = success;
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
        this.costMillis = costMillis;
    }
}
