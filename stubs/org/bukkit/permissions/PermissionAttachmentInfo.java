package org.bukkit.permissions;

/**
 * Stand-in for the game server's record of one permission a player holds.
 */
public class PermissionAttachmentInfo {
    private final String permission;

    public PermissionAttachmentInfo(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
