package com.garneria.game.cardgame;

/**
 * Declaration order sets the rank order within each suit built by GUtil.getOneFuCards.
 */
public enum Rank {
  TWO,
  THREE,
  FOUR,
  FIVE,
  SIX,
  SEVEN,
  EIGHT,
  NINE,
  TEN,
  JACK,
  QUEEN,
  KING,
  ACE
}
