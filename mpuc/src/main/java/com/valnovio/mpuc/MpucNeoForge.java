package com.valnovio.mpuc;

import com.valnovio.mpuc.client.MpucClient;
import com.valnovio.mpuc.server.MpucServer;
import com.valnovio.mpuc.util.Platform;

import net.neoforged.fml.common.Mod;

/**
 * The class the loader builds: common start, the server's commands, and the client on the client.
 */
@Mod("modpackupdatechecker")
public class MpucNeoForge {
    public MpucNeoForge() {
        new Mpuc().onInitialize();
        new MpucServer();
        Platform.executeDist(Platform.Environment.CLIENT, () -> MpucClient::new);
    }
}
