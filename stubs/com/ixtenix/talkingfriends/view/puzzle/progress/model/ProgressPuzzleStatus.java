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

    public int getUnlockedPieces() {
        return unlockedPieces;
    }

    public int getAllPieces() {
        return allPieces;
    }

    public int getPiecePrice() {
        return piecePrice;
    }
}
