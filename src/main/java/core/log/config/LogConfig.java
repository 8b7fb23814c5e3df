/*
 * Plain mutable holder of logging settings, filled in field by field by its caller.
 */
package core.log.config;

public class LogConfig {
    public String appName;
    public String logDir;
    public String cacheDir;
    public boolean debug;
    public String namePrefix;
    public long maxFileSize;
    public int mode;
}
