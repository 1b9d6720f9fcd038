package com.melberia.vcaidan;

import org.junit.rules.ExternalResource;

import standin.server.StandInServer;

/** Test rule: the server stand-in runs (started once per JVM) and is empty when each test begins. */
public final class ServerStandIn extends ExternalResource {
    @Override
    protected void before() {
        StandInServer.start();
        StandInServer.reset();
    }
}
