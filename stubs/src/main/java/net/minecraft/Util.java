// Stand-in for Minecraft 1.21.1's net.minecraft.Util (plain, for the favoriteitems host).
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Util {
    private static final OS PLATFORM = new OS();

    public static OS getPlatform() {
        return PLATFORM;
    }

    /** Opening a file or folder in the desktop's file browser: the host records the request. */
    public static class OS {
        private final List<File> opened = new ArrayList<>();

        public void openFile(File file) {
            opened.add(file);
        }

        public List<File> hostOpened() {
            return opened;
        }
    }
}
