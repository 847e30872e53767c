package org.bukkit.entity;

/** Stand-in for Bukkit's human entity: the type of an inventory's viewers. */
public interface HumanEntity {
}
