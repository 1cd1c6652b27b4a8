/*
 * Base listener whose null executor makes callbacks run on the notifying thread.
 */
package com.taobao.diamond.manager;

import java.util.concurrent.Executor;

public abstract class ManagerListenerAdapter implements ManagerListener {

    @Override
    public Executor getExecutor() {
        return null;
    }
}
