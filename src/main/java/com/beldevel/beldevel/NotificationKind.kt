/*
 * Category of an in-app notification. NotificationRow picks its icon from it.
 */
package com.beldevel.beldevel

enum class NotificationKind {
    Favorite,
    Live,
    League,
    News,
    System
}
