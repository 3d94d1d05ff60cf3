/*
 * Four suits; GUtil joins each constant's name with a rank name to form card names.
 */
package com.garneria.game.cardgame;

public enum Suit {
  HEARTS,
  CLUBS,
  DIAMONDS,
  SPADES
}
