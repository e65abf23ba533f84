/*
 * Three swipe directions: left, right and up, with no downward direction.
 */
package com.tallera.viewmodel

enum class SwipeDirection {
    LEFT, RIGHT, UP
}
