/*
 * Runs a shell command with superuser rights and reports its exit code. The command is written to
 * a su process's stdin, followed by an exit line. The caller then waits for the process and
 * returns its exit code. The default command opens read and write permission on /dev and
 * everything under it.
 */
package com.hd.serialport.help;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 权限工具类
 * <p>
 * 默认命令开放dev目录的读写权限
 * </p>
 */
public final class RootShell {
    private RootShell() {
    }

    public static final RootShell INSTANCE = new RootShell();

    private static final String chmodCommand = "chmod 777 /dev;chmod -R 777 /dev/*";

    /**
     * 执行su 尝试使用系统权限
     */
    public final int execute(String paramString) {
        // Stays -1 when starting su, writing, or waiting throws, so -1 means the command did not
        // complete.
        int i = -1;
        try {
            Process localProcess = Runtime.getRuntime().exec("su");
            OutputStream localOutputStream = localProcess.getOutputStream();
            byte[] bytes=paramString.getBytes(StandardCharsets.UTF_8);
            localOutputStream.write(bytes);
            localProcess.getOutputStream().flush();
            localOutputStream = localProcess.getOutputStream();
            // Without this exit line su would keep reading stdin and waitFor would block forever.
            bytes = "\nexit\n".getBytes(StandardCharsets.UTF_8);
            localOutputStream.write(bytes);
            localProcess.getOutputStream().flush();
            localProcess.waitFor();
            i = localProcess.exitValue();
            localProcess.destroy();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return i;
    }

    /**
     * When bit 0 of i is set, the default chmod command replaces paramString; for example i=1 runs
     * chmodCommand, and i=0 runs paramString. obj is never read.
     */
    public static int execute$default(RootShell rootShell, String paramString, int i, Object obj) {
        if ((i & 1) != 0) {
            paramString = chmodCommand;
        }
        return rootShell.execute(paramString);
    }
}
