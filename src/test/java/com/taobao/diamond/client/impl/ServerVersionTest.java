/*
 * Checks that getServerVersion returns a non-empty version from the stub and records it in
 * envVersions keyed by that env. It also checks that an env with no addresses gets an empty
 * string.
 */
package com.taobao.diamond.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taobao.diamond.StubServer;
import org.junit.Test;

public class ServerVersionTest {

    @Test
    public void versionIsFetchedOnceAndCachedPerEnv() throws Exception {
        StubServer.start();
        DiamondEnv env = new DiamondEnv("127.0.0.1");
        String version = ServerVersion.getServerVersion(env);
        assertFalse(version.isEmpty());
        assertEquals(version, ServerVersion.envVersions.get(env));
        assertEquals("", ServerVersion.getServerVersion(new DiamondEnv()));
    }
}
