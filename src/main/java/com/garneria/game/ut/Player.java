package com.garneria.game.ut;

/**
 * A seat of the local game: p_seat is its label (pM, pR, ...), p_point its place on screen.
 */
public class Player {
    public int index;
    public String name;
    public int id;
    public String p_seat;
    public String p_point;
}
