/*
 * Bundles the account, project, program and environment ids with parameter and embed maps and a
 * layer instance id into one value. The constructor keeps the given maps themselves, so later
 * changes the caller makes to them show through this object.
 */
package tv.ixlelor.easelivesdk.model;

import java.util.HashMap;

public class WidgetData {

    public String accountId;
    public String projectId;
    public String programId;
    public String env;
    public HashMap<String,String> params;
    public HashMap<String, String> embedData;
    public String layerInstanceId;

    public WidgetData(String accountId,
                      String projectId,
                      String programId,
                      String env,
                      HashMap<String,String> params,
                      HashMap<String, String> embedData,
                      String layerInstanceId) {
        this.accountId = accountId;
        this.projectId = projectId;
        this.programId = programId;
        this.env = env;
        this.params = params;
        this.embedData = embedData;
        this.layerInstanceId = layerInstanceId;
    }

}
