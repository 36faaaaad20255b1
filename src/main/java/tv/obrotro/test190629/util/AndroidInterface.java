/*
 * Object added to the web view as a JavaScript interface. It keeps the hosting context and the
 * AgentWeb instance it was created with, in final fields set once in the constructor.
 */
package tv.obrotro.test190629.util;

import android.content.Context;

import com.just.agentweb.AgentWeb;

/**
 * 注入网页的 JSInterface 对象，持有所在界面与 AgentWeb。
 */
public class AndroidInterface {

    private final Context mContext;
    private final AgentWeb mAgentWeb;

    public AndroidInterface(Context context, AgentWeb agentWeb) {
        this.mContext = context;
        this.mAgentWeb = agentWeb;
    }
}
