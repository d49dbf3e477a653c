/*
 * Draws and plays the local side of a checkers board, turning clicks into moves that are sent to
 * the opponent. iaSquares holds what stands on each square, indexed [column][row], and iaStates
 * marks the selected piece and its highlighted legal targets. canWalk and canCapture fill in those
 * targets as a side effect, so callers clear them with clearStates when only the answer matters.
 * Local moves travel through handleMove and parent.send as m messages, while handleAwayMove
 * applies the opponent's moves after mirroring them into this player's view. bToken gates input,
 * and it passes back and forth with each finished move, pass or new game.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.StringTokenizer;

class lsc000CheckersCanvas extends Canvas {

    /**
     * A piece is drawn 15 pixels wide inside a 20-pixel square, starting 2 pixels in from the
     * square's corner.
     */
    public static final int iCHECKER = 15;
    public static final int iSQUARE = ( iCHECKER + 5 );

    /**
     * Codes stored in iaSquares. Home pieces belong to this player, start in rows 5 to 7 and move
     * toward row 0; away pieces start in rows 0 to 2.
     */
    static final int iUNOCCUPIED = 0;
    static final int iHOMECHECKER = 1;
    static final int iAWAYCHECKER = 2;
    static final int iHOMEKING = 3;
    static final int iAWAYKING = 4;

    /**
     * Codes stored in iaStates: SELECTED is the piece picked to move, drawn sunken; RAISED is a
     * square that piece may move to, drawn raised.
     */
    static final int iSELECTED = 1;
    static final int iRAISED = 2;
    static final int iNOTSELECTED = 3;

    int iMoves;
    /**
     * This player's pieces left; starts at 12 and drops only when handleAwayMove sees one
     * captured.
     */
    int iPieces;
    /**
     * The side that starts with the token plays red, the other black.
     */
    public Color coHome;
    public Color coAway;
    public boolean bMoving;

    int[][] iaSquares = new int[8][8];
    int[][] iaStates = new int[8][8];

    int iColor;
    /**
     * True while it is this player's turn; mouseDown rejects clicks without it.
     */
    boolean bToken;
    /**
     * Whether the last local move jumped a piece, which decides whether the same piece may
     * continue.
     */
    boolean bCaptured;

    lsc000Checkers parent;

    lsc000CheckersCanvas ( lsc000Checkers parent, boolean bToken ) {

        this.parent = parent;
        initializeCanvas( bToken );
    }

    /**
     * Resets pieces, colours, status and selection for a fresh game. A square is dark when i + j
     * is odd, and only dark squares get pieces: rows 0 to 2 hold away checkers and rows 5 to 7
     * home ones, four per row and twelve a side. For example, (1,0) and (0,7) start occupied while
     * (0,0) stays empty.
     */
    public void initializeCanvas ( boolean bToken ) {

        iPieces = 12;

        this.bToken = bToken;
        if ( bToken ) {
            coHome = Color.red;
            coAway = Color.black;
            parent.laStatus.setText( "Your move" );
          }

        else {
            coHome = Color.black;
            coAway = Color.red;
            parent.laStatus.setText( "Opponent's move" );
          }

        for ( int i = 0; i < 8; i++ )
            for ( int j = 0; j < 8; j++ ) {
                if ( j < 3 && ((i + j) % 2) == 1 )
                    iaSquares[i][j] = iAWAYCHECKER;
                else if ( j > 4 && ((i + j) % 2) == 1 )
                    iaSquares[i][j] = iHOMECHECKER;
                else
                    iaSquares[i][j] = iUNOCCUPIED;
            }

        for ( int i = 0; i < 8; i++ )
            for ( int j = 0; j < 8; j++ )
                iaStates[i][j] = iNOTSELECTED;

        bCaptured = false;
    }

    /**
     * Square (i, j) covers x from i*20 and y from j*20. A king is two outlined ovals, the second 2
     * pixels higher, so it reads as a stack. Selection borders are drawn last for each square,
     * through the canvas's own Graphics rather than g.
     */
    public void paint ( Graphics g ) {

        for ( int i = 0; i < 8; i++ )
            for ( int j = 0; j < 8; j++ ) {

                if ( ((i + j) % 2) == 1 )
                    g.setColor( Color.darkGray );
                else
                    g.setColor( Color.red );
                g.fillRect( i * iSQUARE, j * iSQUARE, iSQUARE, iSQUARE );

                if ( iaSquares[i][j] == iHOMECHECKER ) {
                    g.setColor( coHome );
                    g.fillOval( i * iSQUARE + 2, j * iSQUARE + 2, iCHECKER, iCHECKER );
                  }

                if ( iaSquares[i][j] == iHOMEKING ) {
                    g.setColor( coHome );
                    g.fillOval( i * iSQUARE + 2, j * iSQUARE + 2, iCHECKER, iCHECKER );
                    g.setColor( coAway );
                    g.drawOval( i * iSQUARE + 2, j * iSQUARE + 2, iCHECKER, iCHECKER );
                    g.setColor( coHome );
                    g.fillOval( i * iSQUARE + 2, j * iSQUARE + 2 - 2, iCHECKER, iCHECKER );
                    g.setColor( coAway );
                    g.drawOval( i * iSQUARE + 2, j * iSQUARE + 2 - 2, iCHECKER, iCHECKER );
                  }

                if ( iaSquares[i][j] == iAWAYCHECKER ) {
                    g.setColor( coAway );
                    g.fillOval( i * iSQUARE + 2, j * iSQUARE + 2, iCHECKER, iCHECKER );
                  }

                if ( iaSquares[i][j] == iAWAYKING ) {
                    g.setColor( coAway );
                    g.fillOval( i * iSQUARE + 2, j * iSQUARE + 2, iCHECKER, iCHECKER );
                    g.setColor( coHome );
                    g.drawOval( i * iSQUARE + 2, j * iSQUARE + 2, iCHECKER, iCHECKER );
                    g.setColor( coAway );
                    g.fillOval( i * iSQUARE + 2, j * iSQUARE + 2 - 2, iCHECKER, iCHECKER );
                    g.setColor( coHome );
                    g.drawOval( i * iSQUARE + 2, j * iSQUARE + 2 - 2, iCHECKER, iCHECKER );
                  }


                if ( iaStates[i][j] == iSELECTED )
                    depress( i, j );

                if ( iaStates[i][j] == iRAISED )
                    raise( i, j );

            }
    }

    /**
     * Paints straight over the old board instead of clearing it first.
     */
    public void update ( Graphics g ) {
        paint( g );
    }

    /**
     * Integer division maps pixels to squares: a click at (47, 65) is square (2, 3). A click
     * counts only while this player holds the token and it lands on a home piece or a raised
     * target; anything else beeps and returns false. A handled click redraws the board to show the
     * new selection or move.
     */
    public boolean mouseDown ( Event e, int x, int y ) {

        int i = x / iSQUARE;
        int j = y / iSQUARE;

        if ( (iaSquares[i][j] == iHOMECHECKER || iaSquares[i][j] == iHOMEKING || iaStates[i][j] == iRAISED) && bToken == true )
            handleMove( i, j );

        else {
            Toolkit tk = Toolkit.getDefaultToolkit();
            tk.beep();
            return false;
          }

        paint( getGraphics() );
        return true;
    }

    /**
     * Two-pixel black edges along the top and left and white ones along the bottom and right make
     * the square look pressed in. Each call takes and disposes of its own Graphics.
     */
    void depress ( int x, int y ) {

        x *= iSQUARE;
        y *= iSQUARE;

        Graphics g = getGraphics();

        g.setColor( Color.black );
        g.drawLine( x, y, x + iSQUARE, y );
        g.drawLine( x, y + 1, x + iSQUARE, y + 1 );
        g.drawLine( x, y, x, y + iSQUARE );
        g.drawLine( x + 1, y, x + 1, y + iSQUARE );
        g.setColor( Color.white );
        g.drawLine( x + 1, y + iSQUARE - 1, x + iSQUARE - 1, y + iSQUARE - 1 );
        g.drawLine( x, y + iSQUARE, x + iSQUARE, y + iSQUARE );
        g.drawLine( x + iSQUARE - 1, y + iSQUARE - 1, x + iSQUARE - 1, y - 1 );
        g.drawLine( x + iSQUARE, y + iSQUARE, x + iSQUARE, y );
        g.dispose();
    }

    /**
     * Mirror of depress, with white top and left edges and black bottom and right ones, marking a
     * square the selected piece can reach.
     */
    void raise ( int x, int y ) {

        x *= iSQUARE;
        y *= iSQUARE;

        Graphics g = getGraphics();

        g.setColor( Color.white );
        g.drawLine( x, y, x + iSQUARE, y );
        g.drawLine( x, y + 1, x + iSQUARE, y + 1 );
        g.drawLine( x, y, x, y + iSQUARE );
        g.drawLine( x + 1, y, x + 1, y + iSQUARE );
        g.setColor( Color.black );
        g.drawLine( x + 1, y + iSQUARE - 1, x + iSQUARE - 1, y + iSQUARE - 1 );
        g.drawLine( x, y + iSQUARE, x + iSQUARE, y + iSQUARE );
        g.drawLine( x + iSQUARE - 1, y + iSQUARE - 1, x + iSQUARE - 1, y - 1 );
        g.drawLine( x + iSQUARE, y + iSQUARE, x + iSQUARE, y );
        g.dispose();
    }

    /**
     * Returns at the first home piece that can walk or capture. Those probes mark targets RAISED,
     * so states are cleared before returning true; when no piece can move, the probes have marked
     * nothing.
     */
    public boolean areMovesAvailable () {

        for ( int i = 0; i < 8; i++ )
            for ( int j = 0; j < 8; j++ ) {
                if ( (iaSquares[i][j] == iHOMECHECKER || iaSquares[i][j] == iHOMEKING) && (canWalk( i, j ) || canCapture( i, j )) ) {
                    clearStates();
                    return true;
                  }
            }

        return false;
    }

    /**
     * Works as a two-click cycle driven by iaStates. With nothing selected, a click on a home
     * piece selects it and raises its targets, and jumps take precedence: if canCapture finds any,
     * walking targets are not shown. Clicking the selected piece again, or another square that is
     * not a target, clears the selection. Clicking a raised target completes the move.
     */
    boolean handleMove ( int i, int j ) {

        int iStart = findDepressedI();
        int jStart = findDepressedJ();

        if ( i == iStart && j == jStart ) {
            clearStates();
            return false;
          }

        else if ( iStart == -1 || (i == iStart && j == jStart) || iaStates[i][j] == iRAISED ) {

            if ( iaStates[i][j] == iRAISED ) {

                // A one-square step never takes a piece, because its integer midpoint is the
                // start, the destination or a light square, none holding an opposing piece. A jump
                // from (2,5) to (4,3) checks (3,4).
                if ( wasCaptured( iStart, jStart, i, j, true ) == true )
                    bCaptured = true;
                else
                    bCaptured = false;

                // States are cleared before the follow-up canCapture, so only the continuing
                // jump's targets are marked.
                clearStates();

                int iOccupant = iaSquares[iStart][jStart];
                iaSquares[iStart][jStart] = iUNOCCUPIED;
                iaSquares[i][j] = iOccupant;

                // A home piece reaching row 0 becomes a king, whatever it was before.
                if ( j == 0 )
                    iaSquares[i][j] = iHOMEKING;

                // After a capture the same piece keeps the turn while it can capture again
                if ( bCaptured && canCapture( i, j ) ) {
                    // The piece stays selected, with its next jump targets already raised by
                    // canCapture just above.
                    iaStates[i][j] = iSELECTED;
                    // The trailing n tells the receiver the turn stays here, and y hands it over.
                    // Coordinates are in this player's view; the receiver mirrors them.
                    parent.send( "m " + iStart + " " + jStart + " " + i + " " + j + " n" );
                  }

                else {
                    parent.send( "m " + iStart + " " + jStart + " " + i + " " + j + " y" );
                    parent.laStatus.setText( "Opponent's move" );
                    bToken = false;
                  }

                return true;
              }

            else if ( canCapture( i, j ) ) {
                iaStates[i][j] = iSELECTED;
                return true;
              }

            else if ( canWalk( i, j ) ) {
                iaStates[i][j] = iSELECTED;
                return true;
              }

            else
                return false;
          }

        else {
            clearStates();
            return false;
          }
    }

    void clearStates() {
        for ( int i = 0; i < 8; i++ )
            for ( int j = 0; j < 8; j++ )
                iaStates[i][j] = iNOTSELECTED;
    }

    /**
     * Scans column by column and returns the column of the first SELECTED square, or -1 when
     * nothing is selected. findDepressedJ scans the same way, so the two describe one square.
     */
    int findDepressedI() {

        for ( int i = 0; i < 8; i++ )
            for ( int j = 0; j < 8; j++ )
                if ( iaStates[i][j] == iSELECTED )
                    return i;

        return -1;
    }

    int findDepressedJ() {

        for ( int i = 0; i < 8; i++ )
            for ( int j = 0; j < 8; j++ )
                if ( iaStates[i][j] == iSELECTED )
                    return j;

        return -1;
    }

    // Removes the opposing piece jumped over, if any, and reports whether one was taken
    boolean wasCaptured ( int iStart, int jStart, int iEnd, int jEnd, boolean bLocal ) {

        int iType;
        int iTypeKing;

        // bLocal picks whose piece can be taken: a local move takes away pieces, and an opponent's
        // move takes home pieces.
        if ( bLocal ) {
            iType = iAWAYCHECKER;
            iTypeKing = iAWAYKING;
          }

        else {
            iType = iHOMECHECKER;
            iTypeKing = iHOMEKING;
          }

        // The jumped square is the integer average of the two ends, so a move from (5,2) to (3,4)
        // checks (4,3).
        if ( iaSquares[(iStart + iEnd) / 2][(jStart + jEnd) / 2] == iType || iaSquares[(iStart + iEnd) / 2][(jStart + jEnd) / 2] == iTypeKing ) {
            iaSquares[(iStart + iEnd) / 2][(jStart + jEnd) / 2] = iUNOCCUPIED;
            return true;
          }

        else
            return false;
    }

    public void newGame ( boolean bToken ) {
        initializeCanvas( bToken );
        paint( getGraphics() );
    }

    /**
     * The payload is shown as it is and the token is dropped, so any further click only beeps.
     */
    public void gameOver ( String strVictor ) {
        parent.laStatus.setText( strVictor );
        bToken = false;
    }

    /**
     * Parses a payload such as " 2 5 3 4 y": four coordinates in the sender's view, then a flag.
     * Fewer than five tokens, a non-number or a coordinate outside 0 to 7 drops the message and
     * leaves the board unchanged.
     */
    public void handleAwayMove ( String awayMove ) {

        int iStart;
        int jStart;
        int iEnd;
        int jEnd;
        String strAccepted;

        StringTokenizer t = new StringTokenizer( awayMove, " " );
        if ( t.countTokens() < 5 )
            return;

        try {
            iStart = Integer.parseInt( t.nextToken() );
            jStart = Integer.parseInt( t.nextToken() );
            iEnd = Integer.parseInt( t.nextToken() );
            jEnd = Integer.parseInt( t.nextToken() );
          }

        catch ( NumberFormatException e ) {
            return;
          }
        strAccepted = t.nextToken(); 

        if ( !isOnBoard( iStart ) || !isOnBoard( jStart ) || !isOnBoard( iEnd ) || !isOnBoard( jEnd ) )
            return;

        // Only a flag starting with y gives this player the turn; anything else leaves it with the
        // opponent, as after a jump that continues.
        if ( strAccepted.charAt( 0 ) == 'y' ) {
            bToken = true;
            parent.laStatus.setText( "Your move" );
          }

        else
            bToken = false;

        // The opponent sees the board rotated, so mirror the coordinates
        iStart = Math.abs( 7 - iStart );
        // Each coordinate c becomes 7 - c, so the sender's (2,5) to (3,4) lands here as (5,2) to
        // (4,3).
        jStart = Math.abs( 7 - jStart );
        iEnd = Math.abs( 7 - iEnd );
        jEnd = Math.abs( 7 - jEnd );

        // The moving piece's type must be read before its start square is cleared below. Reaching
        // row 7 crowns an away piece.
        int iType = iaSquares[iStart][jStart];
        if ( jEnd == 7 )
            iType = iAWAYKING;

        // A jump removes one of this player's pieces at the midpoint, so the count drops.
        if ( wasCaptured( iStart, jStart, iEnd, jEnd, false ) )
            iPieces--;

        iaSquares[iStart][jStart] = iUNOCCUPIED;
        iaSquares[iEnd][jEnd] = iType;

        // Once the turn arrives, a player left with no legal move loses, and the opponent is told
        // with a g message that its side shows as status.
        if ( bToken ) {
            boolean bMoreMovesAvailable = areMovesAvailable();
            if ( bMoreMovesAvailable == false ) {
                bToken = false;
                parent.laStatus.setText( "Opponent Won" );
                parent.send( "g Stalemate" );
              }
          }

        // Losing the last piece also ends the game, whether or not the turn came here.
        if ( iPieces == 0 ) {
            bToken = false;
            parent.laStatus.setText( "Opponent Won" );
            parent.send( "g You won" );  
          }

        paint( getGraphics() );
    }

    private static boolean isOnBoard ( int iCoordinate ) {
        return iCoordinate >= 0 && iCoordinate < 8;
    }

    /**
     * Sets the turn directly: the side pressing Pass calls it with false, and the side receiving p
     * calls it with true.
     */
    public void pass ( boolean bToken ) {

        this.bToken = bToken;

        if ( bToken )
            parent.laStatus.setText( "Your Move" );
        else
            parent.laStatus.setText( "Opponent's Move" );
    }

    /**
     * A home checker steps diagonally toward row 0, to (i±1, j-1); a home king may also step to
     * (i±1, j+1). Each empty target is marked RAISED as it is found, and the bounds checks keep
     * every index within 0 to 7. From (0,5) only (1,4) is checked, since i > 0 fails.
     */
    boolean canWalk ( int i, int j ) {

        boolean bCan = false;

        if ( j > 0 ) {
           if ( i < 7 && iaSquares[i + 1][j - 1] == iUNOCCUPIED ) {
               iaStates[i + 1][j - 1] = iRAISED;
               bCan = true;
             }
           if ( i > 0 && iaSquares[i - 1][j - 1] == iUNOCCUPIED ) { 
               iaStates[i - 1][j - 1] = iRAISED;
               bCan = true;
            }
        }

        if ( j < 7 && iaSquares[i][j] == iHOMEKING ) {

            if ( i < 7 && iaSquares[i + 1][j + 1] == iUNOCCUPIED ) {
               iaStates[i + 1][j + 1] = iRAISED;
               bCan = true;
             }
           if ( i > 0 && iaSquares[i - 1][j + 1] == iUNOCCUPIED ) { 
               iaStates[i - 1][j + 1] = iRAISED;
               bCan = true;
            }
          }

        return bCan;
    }

    /**
     * A jump needs an away piece on the adjacent diagonal and an empty square beyond it. j > 1,
     * and i < 6 or i > 1, keep the landing square on the board, and only kings check the j+1
     * direction. For a piece at (2,5) with an away piece at (3,4) and (4,3) empty, (4,3) is marked
     * RAISED.
     */
    boolean canCapture ( int i, int j ) {

        boolean bCan = false;

        if ( j > 1 ) {
            if ( i < 6 && (iaSquares[i + 1][j - 1] == iAWAYCHECKER || iaSquares[i + 1][j - 1] == iAWAYKING) && iaSquares[i + 2][j - 2] == iUNOCCUPIED ) {
                iaStates[i + 2][j - 2] = iRAISED;
                bCan = true;
              }
            if ( i > 1 && (iaSquares[i - 1][j - 1] == iAWAYCHECKER || iaSquares[i - 1][j - 1] == iAWAYKING) && iaSquares[i - 2][j - 2] == iUNOCCUPIED ) {
                iaStates[i - 2][j - 2] = iRAISED;
                bCan = true;
              }
         }

        if ( j < 6 && iaSquares[i][j] == iHOMEKING ) {

            if ( i < 6 && (iaSquares[i + 1][j + 1] == iAWAYCHECKER || iaSquares[i + 1][j + 1] == iAWAYKING) && iaSquares[i + 2][j + 2] == iUNOCCUPIED ) {
                iaStates[i + 2][j + 2] = iRAISED;
                bCan = true;
              }
            if ( i > 1 && (iaSquares[i - 1][j + 1] == iAWAYCHECKER || iaSquares[i - 1][j + 1] == iAWAYKING) && iaSquares[i - 2][j + 2] == iUNOCCUPIED ) {
                iaStates[i - 2][j + 2] = iRAISED;
                bCan = true;
              }
          }

        return bCan;
    }
}
