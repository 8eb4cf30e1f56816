/* Stand-in for the maker's puzzle progress model: where the puzzle stood when the player went to buy snacks. */
package com.ixtenix.talkingfriends.view.puzzle.progress.model;

public class ProgressPuzzleStatus {
    private final int unlockedPieces;
    private final int allPieces;
    private final int piecePrice;

    public ProgressPuzzleStatus(int unlockedPieces, int allPieces, int piecePrice) {
        this.unlockedPieces = unlockedPieces;
        this.allPieces = allPieces;
        this.piecePrice = piecePrice;
    }

    @Override
    public String toString() {
        return unlockedPieces + "/" + allPieces + " pieces, " + piecePrice + " snacks a piece";
    }
}
