/*
 * Declares an empty public class with no fields or methods.
 */
package com.garneria.game.ui;

public class UInotes {
}
