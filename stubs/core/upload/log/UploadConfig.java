// Stand-in for the log upload SDK's configuration: where the upload token comes from and whose logs they are.
package core.upload.log;

import android.content.Context;

public abstract class UploadConfig {
    public abstract String getTokenUrl();

    public abstract Context getContext();

    public abstract String getUid();

    public abstract String getAppName();
}
