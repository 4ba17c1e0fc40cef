/*
 * Draws and drives a full-screen menu on a 176 by 220 area that switches by menuMode between plain
 * row lists (0 and 2), three-column row lists (1), scrolling pages of images and text (3), a
 * multi-tap character entry form (4), and a two-stage splash (5 then 6). Each show method stores
 * the content, resets scrolling and selection, and calls restartTimer, which hands this Runnable
 * to a new AnimationTimer. run advances the blink, transition and close counters and then
 * repaints, and paint dispatches on menuMode. Keys arrive through onActionPressed, which edits
 * selection, scroll or input state and reports choices to the listener as okCommand or
 * cancelCommand.
 */
package unnamed;

import com.kuju.j2me.francis.FrancisMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RowMenuScreen extends GameCanvas implements Runnable {
    /**
     * Text of the OK and cancel commands; the constructor reads both, so they must be set before
     * any instance is built.
     */
    public static String okLabel;
    public static String cancelLabel;

    // Multi-tap key-to-char mapping: [key 0-9][press index]
    public static final char[][] keyLetters = {{' '}, {'.'}, {'A', 'B', 'C'}, {'D', 'E', 'F'}, {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', 'O'}, {'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}};
    /**
     * Null until restartTimer runs, and paint draws nothing while it is null, so every show method
     * ends by restarting it.
     */
    public AnimationTimer animTimer;
    /**
     * Ticks left in the opening transition; run decrements it and paint clears transitioning once
     * it reaches zero. The constructor's 80 covers the splash, row menus use 2, and paged and
     * input screens use 0 to skip it.
     */
    public int transitionTicks = 0;
    /**
     * Ticks left before pendingCommand fires during a close; run counts it down and fires the
     * command at zero or below.
     */
    public int closeCountdown = 0;
    /**
     * Copied into closeCountdown when a close starts; while it is zero, OK sends its command at
     * once instead of queueing it.
     */
    public int closeDelay = 0;
    public int scrollOffset;
    /**
     * Clock time of the next caret blink toggle; restartTimer resets it to now, and run advances
     * it from its old value rather than from now.
     */
    public long nextBlinkTime;
    /**
     * Vertical offset added to every row or page item, zero or negative; in lists it equals
     * -firstVisible*20 after scrollToSelected, and in paged mode it moves in 20-pixel steps.
     */
    public int scrollPixels;
    /**
     * Index of the topmost list row in view.
     */
    public int firstVisible;
    /**
     * Chooses layout and key handling: 0 and 2 plain rows, 1 three-column rows, 3 pages, 4 input,
     * 5 and 6 the two splash stages.
     */
    public int menuMode;
    public int menuId;
    /**
     * How many 20-pixel rows fit below the header; 7 when there is no header.
     */
    public int visibleRows;
    public String leftText;
    public String rightText;
    /**
     * One image per row, indexed by selectedIndex; the first image's height sizes the header.
     */
    public Image[] rowIcons;
    public String[] rowTexts;
    /**
     * Per-row selectable flags; null means every row is selectable.
     */
    public boolean[] rowEnabled;
    /**
     * Current row, or -1 when moveSelection finds no enabled row.
     */
    public int selectedIndex;
    /**
     * Y of row 0 before scrolling: 48 plus any icon and title header.
     */
    public int listTop;
    /**
     * Indexed [column][row] with three columns; the first column's length is the row count.
     */
    public String[][] rowColumns;
    /**
     * Indexed [page][item]; each item is an Image or a String, laid out top to bottom by
     * drawPaged.
     */
    public Object[][] contentPages;
    /**
     * Anchor flags per page item; they also choose the item's x.
     */
    public int[][] pageAlign;
    /**
     * Optional per-item value; -1 draws an image plainly, and other values go to drawTransformed.
     */
    public int[][] pageAux;
    public int pageIndex;
    /**
     * Set by drawPaged when the last paint ran out of room; a downward scroll is allowed only
     * while it is true.
     */
    public boolean hasMoreRows;
    public String title;
    /**
     * One cell per character; 0 marks an empty cell.
     */
    public char[] inputChars;
    /**
     * Time of the last letter press, or -1; refreshLabels advances the cursor 2000 ms after it.
     */
    public long lastKeyTime;
    /**
     * Digit being multi-tapped, or -1 when the next press starts fresh.
     */
    public int lastKey;
    /**
     * Index into keyLetters[lastKey] of the letter now shown.
     */
    public int repeatCount;
    public int cursor;
    /**
     * Index 0 and 1 hold two variants of each soft key label; refreshLabels picks one from the
     * cursor position.
     */
    public String[] leftKeyTexts = new String[2];
    public String[] rightKeyTexts = new String[2];
    /**
     * Two splash images, loaded only in demo mode.
     */
    public Image[] splashImages;
    private Image moreArrow;
    public Font font;
    public Font labelFont;
    public CommandListener listener;

    // Queued command to fire after close animation completes
    public Command pendingCommand;
    public Command okCommand;
    public Command cancelCommand;
    /**
     * True while the opening transition plays; keys then only skip it.
     */
    public boolean transitioning = true;
    /**
     * True from a queued OK until a show method or showNotify clears it; paint then shows only the
     * background, and keys are ignored.
     */
    public boolean closing;
    /**
     * The caret is drawn while this is false.
     */
    public boolean blinkOn;

    /**
     * Starts in splash mode 5 with an 80-tick transition but does not start the timer, so nothing
     * is painted until showNotify or a show method calls restartTimer. Both fonts are the same
     * bold medium proportional font.
     */
    public RowMenuScreen(FrancisMidlet m, Display display, boolean demoMode) {
        super(m);
        transitionTicks = 80;
        menuMode = 5;
        listener = m;
        okCommand = new Command(okLabel, Command.OK, 1);
        cancelCommand = new Command(cancelLabel, Command.BACK, 1);
        labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        loadImages(demoMode);
    }

    /**
     * Same as showRowMenuWithEnabled with every row enabled; the seventh argument is never read.
     */
    public final void showRowMenu(String[] items, String title, Image[] icons, int id, String leftText, String rightText, String ignored, int mode) {
        showRowMenuWithEnabled(items, title, icons, id, leftText, rightText, ignored, mode, null);
    }

    /**
     * Header height stacks the first icon's height plus 5 and the title's wrapped height plus 5.
     * The list then starts at 48 plus that height, and visibleRows is seven minus MathUtil.ceilDiv
     * of the height over the 20-pixel row pitch. For example, a 30-pixel icon with no title gives
     * a header of 35, so rows start at y 83.
     */
    public final void showRowMenuWithEnabled(String[] items, String title, Image[] icons, int id, String leftText, String rightText, String ignored, int mode, boolean[] enabled) {
        int headerHeight = 0;
        rowTexts = items;
        selectedIndex = 0;
        rowEnabled = enabled;
        rowColumns = null;
        menuId = id;
        menuMode = mode;
        rowIcons = icons;
        if (rowIcons != null) {
            headerHeight += rowIcons[0].getHeight() + 5;
        }
        this.title = title;
        if (this.title != null) {
            // A null Graphics makes drawWrappedText only measure; a title taller than 144 pixels
            // returns -1, which lowers rather than raises the header height.
            headerHeight += drawWrappedText(null, this.title, 0, 0, 144, 144, font, -1, true, Graphics.TOP | Graphics.LEFT, 0, 0);
            headerHeight += 5;
        }
        visibleRows = 7 - MathUtil.ceilDiv(headerHeight, 20);
        this.leftText = truncateText(leftText, labelFont);
        this.rightText = truncateText(rightText, labelFont);
        firstVisible = 0;
        scrollPixels = 0;
        scrollOffset = -48;
        // Two-tick opening, plus a two-tick close delay that makes OK queue its command instead of
        // sending it.
        closeCountdown = transitionTicks = 2;
        closeDelay = 2;
        transitioning = true;
        closing = false;
        listTop = 48 + headerHeight;
        // moveSelection skips forward to the first enabled row from 0, then scrollToSelected
        // brings it into view.
        moveSelection(false);
        scrollToSelected(false);
        restartTimer();
    }

    /**
     * Sets up a mode 1 table with no icon or title, so seven full rows show from y 48; middleText
     * becomes the right-hand label.
     */
    public final void showColumnMenu(String[][] columns, int id, String leftText, String middleText, String rightText, boolean[] enabled) {
        rowColumns = columns;
        selectedIndex = 0;
        rowEnabled = enabled;
        rowTexts = null;
        menuId = id;
        menuMode = 1;
        rowIcons = null;
        title = null;
        this.leftText = truncateText(leftText, labelFont);
        this.rightText = truncateText(middleText, labelFont);
        firstVisible = 0;
        scrollPixels = 0;
        scrollOffset = -48;
        closeCountdown = transitionTicks = 2;
        closeDelay = 2;
        visibleRows = 7;
        transitioning = true;
        closing = false;
        listTop = 48;
        moveSelection(false);
        scrollToSelected(false);
        restartTimer();
    }

    /**
     * Paged mode opens with no transition and no close delay; OK in this mode goes straight to the
     * listener.
     */
    public final void showPagedMenu(Object[][] pages, int[][] align, int[][] aux, int id, String leftText, String middleText, String rightText) {
        menuId = id;
        menuMode = 3;
        contentPages = pages;
        pageAlign = align;
        pageAux = aux;
        pageIndex = 0;
        hasMoreRows = false;
        this.leftText = truncateText(leftText, labelFont);
        this.rightText = truncateText(middleText, labelFont);
        scrollPixels = 0;
        closing = transitioning = false;
        closeCountdown = transitionTicks = 0;
        restartTimer();
    }

    /**
     * Copies value so typing never writes into the caller's array; cursorIndex must lie within it.
     * The starting labels follow the cursor: at cell 0 left variant 1 and right variant 0, at the
     * last cell left 0 and right 1, and elsewhere variant 1 on both.
     */
    public final void showInputMenu(String title, char[] value, int id, int cursorIndex, String leftHint0, String leftHint1, String rightHint0, String rightHint1, String ignored) {
        inputChars = new char[value.length];
        System.arraycopy(value, 0, inputChars, 0, value.length);
        this.title = title;
        menuId = id;
        cursor = cursorIndex;
        menuMode = 4;
        leftKeyTexts[0] = truncateText(leftHint0, labelFont);
        leftKeyTexts[1] = truncateText(leftHint1, labelFont);
        rightKeyTexts[0] = truncateText(rightHint0, labelFont);
        rightKeyTexts[1] = truncateText(rightHint1, labelFont);
        if (cursor == 0) {
            leftText = leftKeyTexts[1];
            rightText = rightKeyTexts[0];
        } else if (cursor == inputChars.length - 1) {
            leftText = leftKeyTexts[0];
            rightText = rightKeyTexts[1];
        } else {
            leftText = leftKeyTexts[1];
            rightText = rightKeyTexts[1];
        }
        lastKey = -1;
        lastKeyTime = -1L;
        repeatCount = 0;
        scrollPixels = 0;
        closing = transitioning = false;
        closeCountdown = transitionTicks = 0;
        restartTimer();
    }

    /**
     * Reads up to thirteen entries from the /res/h resource in a fixed order, so this order must
     * match how the entries were packed. All of it runs only while the shared background image is
     * null, so moreArrow and splashImages are filled only by the instance that does this first
     * load. Any failure is printed and stops loading, which leaves the later images null.
     */
    public final void loadImages(boolean demoMode) {
        try {
            if (FrancisMidlet.menuBackground == null) {
                ResourceReader reader = new ResourceReader("/res/h");
                byte[] data = reader.readNextEntry();
                FrancisMidlet.menuBackground = Image.createImage(data, 0, data.length);
                data = reader.readNextEntry();
                FrancisMidlet.menuHeader = Image.createImage(data, 0, data.length);
                data = reader.readNextEntry();
                FrancisMidlet.menuFooter = Image.createImage(data, 0, data.length);
                data = reader.readNextEntry();
                FrancisMidlet.menuLeftSoftKey = Image.createImage(data, 0, data.length);
                data = reader.readNextEntry();
                FrancisMidlet.menuRightSoftKey = Image.createImage(data, 0, data.length);
                data = reader.readNextEntry();
                moreArrow = Image.createImage(data, 0, data.length);
                data = reader.readNextEntry();
                FrancisMidlet.selectionPointer = Image.createImage(data, 0, data.length);
                data = reader.readNextEntry();
                FrancisMidlet.menuIconOn = Image.createImage(data, 0, data.length);
                data = reader.readNextEntry();
                FrancisMidlet.menuIconOff = Image.createImage(data, 0, data.length);
                data = reader.readNextEntry();
                FrancisMidlet.menuArrowLeft = Image.createImage(data, 0, data.length);
                data = reader.readNextEntry();
                FrancisMidlet.menuArrowRight = Image.createImage(data, 0, data.length);
                if (demoMode) {
                    splashImages = new Image[2];
                    data = reader.readNextEntry();
                    splashImages[0] = Image.createImage(data, 0, data.length);
                    data = reader.readNextEntry();
                    splashImages[1] = Image.createImage(data, 0, data.length);
                }
                reader.close();
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("Error: Could not load menu image\n").append(ex).toString());
        }
    }

    /**
     * Replaces the enabled flags, moves the selection forward to an enabled row and scrolls it
     * into view.
     */
    public final void setRowEnabled(boolean[] flags) {
        rowEnabled = flags;
        moveSelection(false);
        scrollToSelected(false);
    }

    /**
     * Draws nothing until the shared images are loaded and a timer exists. Mode 5 skips the
     * background because the splash fills the screen with white. During the opening transition
     * only the splash is drawn, and paint itself clears transitioning once run has counted
     * transitionTicks down to zero; during a close only the background shows.
     */
    public final void paint(Graphics g) {
        if (FrancisMidlet.menuBackground == null || animTimer == null) {
            return;
        }
        if (menuMode != 5) {
            drawBackground(g);
        }
        // Any exception while drawing is swallowed, so the frame is left partly drawn and later
        // paints still run.
        try {
            if (transitioning || closing) {
                if (transitioning) {
                    drawSplash(g, transitionTicks);
                    if (transitionTicks <= 0) {
                        transitioning = false;
                    }
                }
                return;
            }
            // Each label gets a grey shadow one pixel right and down; the left one turns grey on a
            // disabled row.
            if (leftText != null) {
                g.setFont(labelFont);
                g.setColor(0x777777);
                g.drawString(leftText, 3, 220, Graphics.BOTTOM | Graphics.LEFT);
                if (rowEnabled != null && (selectedIndex == -1 || !rowEnabled[selectedIndex])) {
                    g.setColor(0x777777);
                } else {
                    g.setColor(0);
                }
                g.drawString(leftText, 2, 219, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (rightText != null) {
                g.setFont(labelFont);
                g.setColor(0x777777);
                g.drawString(rightText, 175, 220, Graphics.BOTTOM | Graphics.RIGHT);
                g.setColor(0);
                g.drawString(rightText, 174, 219, Graphics.BOTTOM | Graphics.RIGHT);
            }
            if (menuMode == 3) {
                drawPaged(g, pageIndex);
                return;
            }
            if (menuMode == 4) {
                drawInput(g);
                return;
            }
            if (menuMode == 5 || menuMode == 6) {
                drawSplash(g, 0);
                return;
            }
            // Drawing ends at the list length or at firstVisible+visibleRows, whichever is
            // smaller; with 12 rows, firstVisible 3 and 7 visible rows, rows 3 to 9 are drawn.
            int lastIndex = menuMode == 1 ? rowColumns[0].length : rowTexts.length;
            if (lastIndex > firstVisible + visibleRows) {
                lastIndex = firstVisible + visibleRows;
            }
            if (rowIcons != null && selectedIndex != -1) {
                // Shows the selected row's own icon at the top of the header.
                g.drawImage(rowIcons[selectedIndex], 24, 48, Graphics.TOP | Graphics.HCENTER);
            }
            if (title != null) {
                int titleY = 48;
                if (rowIcons != null) {
                    // The title sits just under the icon, one pixel up into its bottom edge.
                    titleY += rowIcons[0].getHeight() - 1;
                }
                g.setColor(0xEEEEEE);
                drawWrappedText(g, title, 24, titleY, 144, 144, font, -1, true, Graphics.TOP | Graphics.LEFT, 0xEEEEEE, 0x333333);
            }
            // Cleared for list modes; their scrolling does not use it.
            hasMoreRows = false;
            // Clips rows to the band from listTop down to y 190, so rows scrolled above the header
            // or past the footer are cut off.
            g.setClip(0, listTop, 176, 190 - listTop);
            int start = 0;
            if (firstVisible > 0) {
                start = firstVisible;
            }
            for (int i = start; i < lastIndex; i++) {
                if (i != selectedIndex) {
                    drawRow(g, i, false);
                    continue;
                }
                // The selected row is drawn in the same pass, at its own row position, with its
                // highlight bar.
                drawSelectedRow(g, selectedIndex);
            }
            g.setClip(0, 0, 176, 220);
            if (rowTexts != null || rowColumns != null) {
                if (firstVisible > 0) {
                    // Arrow at y 40 when rows lie above the view; the one at y 180 shows when rows
                    // remain below it.
                    drawTransformed(g, moreArrow, 2, 40, Graphics.TOP | Graphics.LEFT, 8);
                }
                int total = menuMode == 1 ? rowColumns[0].length : rowTexts.length;
                if (firstVisible + visibleRows < total) {
                    g.drawImage(moreArrow, 2, 180, Graphics.TOP | Graphics.LEFT);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public final void drawBackground(Graphics g) {
        FrancisMidlet.drawMenuBackground(g);
    }

    /**
     * Row y is listTop plus 20 per index plus the negative scrollPixels: with listTop 48, row 9
     * and scrollPixels -60 it lands at 168. Every string is drawn twice, first a dark copy one
     * pixel right and down as a shadow, then the light copy; disabled rows use grey unless
     * alwaysLight is set. Modes 0 and 2 draw rowTexts; other modes draw the three rowColumns, the
     * first two left-anchored at x 20 and 46 and the third right-anchored at x 164.
     */
    public final void drawRow(Graphics g, int index, boolean alwaysLight) {
        int y = listTop + index * 20 + scrollPixels;
        g.setFont(font);
        if (menuMode == 0 || menuMode == 2) {
            g.setColor(0x333333);
            g.drawString(rowTexts[index], 25, y + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xEEEEEE);
            if (!alwaysLight && rowEnabled != null && !rowEnabled[index]) {
                g.setColor(0x777777);
            }
            g.drawString(rowTexts[index], 24, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        g.setColor(0x333333);
        g.drawString(rowColumns[0][index], 21, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(rowColumns[1][index], 47, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(rowColumns[2][index], 165, y + 1, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0xEEEEEE);
        if (!alwaysLight && rowEnabled != null && !rowEnabled[index]) {
            g.setColor(0x777777);
        }
        g.drawString(rowColumns[0][index], 20, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(rowColumns[2][index], 164, y, Graphics.TOP | Graphics.RIGHT);
        g.drawString(rowColumns[1][index], 46, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a yellow bar 152 pixels wide and font height plus 2 tall, a pointer image at its left
     * and the row text in dark grey over a yellow-brown shadow. In mode 1 the bar is left out and
     * drawRow is used instead when the left label is null or the row is disabled; other modes
     * always draw the bar and only grey the text.
     */
    public final void drawSelectedRow(Graphics g, int index) {
        int y = listTop + index * 20 + scrollPixels;
        g.setFont(font);
        if (menuMode == 1) {
            if (leftText == null || rowEnabled != null && !rowEnabled[index]) {
                drawRow(g, index, false);
                return;
            }
            int barColor = 0xFFEC00;
            int barHeight = font.getHeight() + 2;
            g.setColor(barColor);
            g.fillRect(0, y - 1, 152, barHeight);
            // Fade out the right end of the highlight bar
            for (int bx = 152; bx < 162; bx++) {
                // The ten one-pixel columns from x 152 to 161 each lower red by 6 and green by 5,
                // so the last column is 0xC9BF00 and the bar's end darkens.
                g.setColor(barColor);
                g.drawLine(bx, y - 1, bx, y + barHeight - 2);
                barColor -= 0x060500;
            }
            if (FrancisMidlet.selectionPointer != null) {
                // The pointer is right-anchored at x 18 and centred on the text line.
                g.drawImage(FrancisMidlet.selectionPointer, 18, y + (font.getHeight() >> 1), Graphics.VCENTER | Graphics.RIGHT);
            }
            g.setColor(0xBCB500);
            g.drawString(rowColumns[0][index], 21, y + 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(rowColumns[1][index], 47, y + 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(rowColumns[2][index], 165, y + 1, Graphics.TOP | Graphics.RIGHT);
            if (rowEnabled == null || rowEnabled[index]) {
                g.setColor(0x444444);
            } else {
                g.setColor(0x777777);
            }
            g.drawString(rowColumns[0][index], 20, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(rowColumns[2][index], 164, y, Graphics.TOP | Graphics.RIGHT);
            g.drawString(rowColumns[1][index], 46, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        int barColor = 0xFFEC00;
        int barHeight = font.getHeight() + 2;
        g.setColor(barColor);
        g.fillRect(0, y - 1, 152, barHeight);
        // Fade out the right end of the highlight bar
        for (int bx = 152; bx < 162; bx++) {
            // Same fade as in the column case above.
            g.setColor(barColor);
            g.drawLine(bx, y - 1, bx, y + barHeight - 2);
            barColor -= 0x060500;
        }
        if (FrancisMidlet.selectionPointer != null) {
            g.drawImage(FrancisMidlet.selectionPointer, 18, y + (font.getHeight() >> 1), Graphics.VCENTER | Graphics.RIGHT);
        }
        g.setColor(0xBCB500);
        g.drawString(rowTexts[index], 25, y + 1, Graphics.TOP | Graphics.LEFT);
        if (rowEnabled == null || rowEnabled[index]) {
            g.setColor(0x444444);
        } else {
            g.setColor(0x777777);
        }
        g.drawString(rowTexts[index], 24, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Mode 5 fills the screen white and centres the first splash image at 88,110; if that image is
     * missing, the mode jumps straight to 6. Mode 6 draws the second image near the top over the
     * menu background, or falls back to the first image on white. Nothing is drawn when
     * splashImages is null, which is the case outside demo mode.
     */
    public final void drawSplash(Graphics g, int tick) {
        g.setFont(font);
        if (menuMode == 5 && splashImages != null) {
            if (splashImages[0] != null) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 176, 220);
                g.drawImage(splashImages[0], 88, 110, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                menuMode = 6;
            }
        } else if (menuMode == 6 && splashImages != null) {
            if (splashImages[1] != null) {
                g.drawImage(splashImages[1], 88, 38, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 176, 220);
                g.drawImage(splashImages[0], 88, 110, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    /**
     * Lays the current page's items top down from y 46 plus scrollPixels inside a 144-pixel-tall
     * clip. The anchor picks x: 24 for left, 168 for right, 88 otherwise. Images get 5 pixels
     * above and below; text advances by its wrapped height less one. The first item that would
     * pass y 190 sets hasMoreRows and stops the loop, and that flag is what allows scrolling down.
     */
    public final void drawPaged(Graphics g, int index) {
        g.setFont(font);
        g.setClip(0, 46, 176, 144);
        Object[] contents = contentPages[pageIndex];
        int[] align = pageAlign[pageIndex];
        int[] aux = null;
        if (pageAux != null) {
            aux = pageAux[pageIndex];
        }
        int y = 46 + scrollPixels;
        for (int i = 0; i < contents.length; i++) {
            int anchor = align[i];
            int rot = -1;
            if (aux != null) {
                rot = aux[i];
            }
            int x;
            if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
                x = 24;
            } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                x = 168;
            } else {
                x = 88;
            }
            if (contents[i] instanceof Image) {
                y += 5;
                int h;
                if (rot == -1) {
                    g.drawImage((Image) contents[i], x, y, anchor);
                    h = ((Image) contents[i]).getHeight();
                } else {
                    drawTransformed(g, (Image) contents[i], x, y, anchor, rot);
                    // Values whose low two bits are 1 or 3 use the image's width as its height on
                    // the page.
                    int rotIndex = rot & 3;
                    if (rotIndex == 3 || rotIndex == 1) {
                        h = ((Image) contents[i]).getWidth();
                    } else {
                        h = ((Image) contents[i]).getHeight();
                    }
                }
                // Either test stops the page at an image reaching past y 190, which is 46 plus the
                // 144-pixel clip.
                if (y - 46 + h > 144) {
                    hasMoreRows = true;
                    break;
                }
                if (y + h > 190) {
                    hasMoreRows = true;
                    break;
                }
                y += h + 5;
                continue;
            }
            if (contents[i] instanceof String) {
                // The height limit is the space left down to y 190, so -1 means the text did not
                // fit and the page stops there.
                int textHeight = drawWrappedText(g, (String) contents[i], x, y, 144, 190 - y, font, -1, true, anchor, rot, 0x333333);
                if (textHeight == -1) {
                    hasMoreRows = true;
                    break;
                }
                if (y + textHeight > 190) {
                    hasMoreRows = true;
                    break;
                }
                y += textHeight - 1;
            }
        }
        g.setClip(0, 0, 176, 220);
        // Up arrow when the page is scrolled; down arrow when the last paint ran out of room.
        if (scrollPixels != 0) {
            drawTransformed(g, moreArrow, 2, 40, Graphics.TOP | Graphics.LEFT, 8);
        }
        if (hasMoreRows) {
            g.drawImage(moreArrow, 2, 180, Graphics.TOP | Graphics.LEFT);
        }
        // Page counter such as 2/3, shown only when there is more than one page.
        if (contentPages.length != 1) {
            g.setFont(font);
            g.drawString(new StringBuffer().append(pageIndex + 1).append("/").append(contentPages.length).toString(), 126, 5, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * The title wraps in a 144 by 50 box centred at x 88 from y 56. Cells are 24 pixels apart from
     * x 48, each a 20-pixel underline at y 108 with a dark shadow; a character is centred 10
     * pixels in with its bottom at 106, so cell 2 draws at x 106. The caret is a 2 by 20 bar at
     * the cell's left edge, moved 18 pixels right when the cell already holds a character, and
     * shows while blinkOn is false.
     */
    public final void drawInput(Graphics g) {
        g.setColor(0xEEEEEE);
        g.setFont(font);
        drawWrappedText(g, title, 88, 56, 144, 50, font, -1, true, Graphics.TOP | Graphics.HCENTER, 0xEEEEEE, 0x333333);
        for (int i = 0; i < inputChars.length; i++) {
            int cellX = 48 + i * 24;
            int cellY = 108;
            g.setColor(0x333333);
            g.fillRect(cellX + 1, cellY + 1, 20, 3);
            g.setColor(0xEEEEEE);
            g.fillRect(cellX, cellY, 20, 3);
        }
        for (int ix = 0; ix < inputChars.length; ix++) {
            if (inputChars[ix] != 0) {
                int charX = 58 + ix * 24;
                int charY = 106;
                g.setColor(0x333333);
                g.drawChar(inputChars[ix], charX + 1, charY + 1, Graphics.BOTTOM | Graphics.HCENTER);
                g.setColor(0xEEEEEE);
                g.drawChar(inputChars[ix], charX, charY, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        if (!blinkOn) {
            int caretX = 48 + cursor * 24;
            if (inputChars[cursor] != 0) {
                caretX += 18;
            }
            g.setColor(0xEEEEEE);
            g.fillRect(caretX, 86, 2, 20);
        }
    }

    public final void onActionRepeated(int keyCode) {
        // Only these keys are passed on when repeated
        switch (keyCode) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 8:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                // Repeats go through onActionPressed unchanged, so a held 2 or 8 keeps stepping
                // the selection, and in input mode held digits 2, 4, 5, 6 and 8 keep cycling
                // letters while a held 15 keeps deleting.
                onActionPressed(keyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Any key during the opening transition skips it and repaints at once; keys during a close are
     * ignored, and in the splash's second stage a skip also ends the splash. Input mode takes
     * every key before the remaps below, so codes 12 and 13 keep their own meaning there.
     */
    public final void onActionPressed(int keyCode) {
        if (transitioning || closing) {
            if (transitioning) {
                transitioning = false;
                transitionTicks = 0;
                repaintScreen();
                flushRepaints();
            }
            if (menuMode == 6) {
                ((FrancisMidlet) listener).onSplashFinished();
            }
            return;
        }
        if (menuMode == 4) {
            handleInputKey(keyCode);
            return;
        }
        // Code 12 acts like 19, which confirms the row, in list and page modes.
        if (keyCode == 12) {
            keyCode = 19;
        }
        // Code 13 sends cancel in every mode except input, including pages and the splash.
        if (keyCode == 13 && cancelCommand != null) {
            listener.commandAction(cancelCommand, this);
            return;
        }
        if (menuMode == 0 || menuMode == 1 || menuMode == 2) {
            int count = 0;
            String[] labels;
            if (menuMode == 1) {
                labels = rowColumns[0];
                if (labels != null) {
                    count = rowColumns[0].length;
                }
            } else {
                labels = rowTexts;
                if (labels != null) {
                    count = rowTexts.length;
                }
            }
            switch (keyCode) {
                case 2:
                case 17:
                    if (labels != null) {
                        // Wraps, so moving up from row 0 goes to the last row.
                        selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : count - 1;
                    }
                    // Scrolls, skips disabled rows backward, then scrolls again so the row
                    // moveSelection finally chose is in view.
                    scrollToSelected(true);
                    moveSelection(true);
                    scrollToSelected(true);
                    break;
                case 8:
                case 18:
                    if (labels != null) {
                        // Moving down from the last row wraps to row 0.
                        selectedIndex = selectedIndex < count - 1 ? selectedIndex + 1 : 0;
                    }
                    scrollToSelected(false);
                    moveSelection(false);
                    scrollToSelected(false);
                    break;
                case 5:
                case 19:
                    // Mode 2 sends OK at once for any row except index 2, even a disabled one; row
                    // 2 takes the normal path below.
                    if (menuMode == 2 && selectedIndex != 2) {
                        listener.commandAction(okCommand, this);
                        return;
                    }
                    if (rowEnabled != null && (selectedIndex == -1 || !rowEnabled[selectedIndex])) {
                        break;
                    }
                    // With a close delay the command is queued and closing starts; run fires it
                    // after closeCountdown ticks, and keys are ignored in between.
                    if (closeDelay > 0) {
                        pendingCommand = okCommand;
                        closing = true;
                        closeCountdown = closeDelay;
                        scrollOffset = -48;
                        restartTimer();
                        break;
                    }
                    if (okCommand != null && listener != null) {
                        listener.commandAction(okCommand, this);
                        break;
                    }
                    break;
                default:
                    break;
            }
        } else if (menuMode == 3) {
            switch (keyCode) {
                case 2:
                case 17:
                    // Scrolls up 20 pixels at a time until back at the top, where scrollPixels is
                    // 0.
                    if (scrollPixels != 0) {
                        scrollPixels += 20;
                    }
                    break;
                case 8:
                case 18:
                    // Scrolls down only if the last paint left items off the page; clearing the
                    // flag allows one step per paint.
                    if (hasMoreRows) {
                        scrollPixels -= 20;
                        hasMoreRows = false;
                    }
                    break;
                case 5:
                case 19:
                    listener.commandAction(okCommand, this);
                    break;
                default:
                    break;
            }
        } else if (menuMode == 6 && (keyCode == 19 || keyCode == 5)) {
            ((FrancisMidlet) listener).onSplashFinished();
        }
    }

    /**
     * Moves the window just far enough to include selectedIndex, then derives scrollPixels from
     * it. With 7 visible rows, firstVisible 0 and selection 9, firstVisible becomes 3 and
     * scrollPixels -60; selecting row 2 afterwards pulls firstVisible back to 2.
     */
    public final void scrollToSelected(boolean fromBottom) {
        if (selectedIndex == -1) {
            return;
        }
        if (selectedIndex < firstVisible) {
            firstVisible = selectedIndex;
        } else if (selectedIndex >= firstVisible + visibleRows) {
            firstVisible = selectedIndex - (visibleRows - 1);
        }
        scrollPixels = -firstVisible * 20;
    }

    /**
     * Leaves selectedIndex on an enabled row, stepping forward (or backward when up is set) and
     * wrapping. If no row is enabled it becomes -1, which scrollToSelected and paint treat as no
     * selection. A null rowEnabled means every row is enabled. selectedIndex must be in range on
     * entry, or -1, which starts the search from row 0.
     */
    public final void moveSelection(boolean up) {
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        if (rowEnabled == null) {
            return;
        }
        if (!up || rowEnabled[selectedIndex]) {
            if (rowEnabled[selectedIndex]) {
                return;
            }
            // Each search visits every row at most once, rowEnabled.length steps, so a list with
            // no enabled row ends at -1 instead of looping.
            for (int i = 0; i < rowEnabled.length; i++) {
                if (rowEnabled[selectedIndex]) {
                    return;
                }
                ++selectedIndex;
                if (selectedIndex >= rowEnabled.length) {
                    selectedIndex = 0;
                }
            }
            selectedIndex = -1;
        } else {
            for (int i = 0; i < rowEnabled.length; i++) {
                if (rowEnabled[selectedIndex]) {
                    return;
                }
                --selectedIndex;
                if (selectedIndex < 0) {
                    selectedIndex = rowEnabled.length - 1;
                }
            }
            selectedIndex = -1;
        }
    }

    /**
     * Multi-tap entry: repeating the same digit cycles its letters in the current cell, and a
     * different digit moves one cell on and starts over. Pressing 2 three times gives A, B, C and
     * a fourth time A again; then pressing 3 moves right and writes D. Codes 12, 14 and 19 confirm
     * a filled cell, and on the last cell send OK. Codes 15 and 13 delete, 13 cancels from an
     * empty first cell, and 16 steps right past a filled cell.
     */
    public final void handleInputKey(int keyCode) {
        // Digit keys 0-9 cycle through their letters
        if (keyCode >= 0 && keyCode <= 9) {
            lastKeyTime = System.currentTimeMillis();
            if (lastKey != -1) {
                if (keyCode == lastKey) {
                    ++repeatCount;
                    if (repeatCount >= keyLetters[lastKey].length) {
                        repeatCount = 0;
                    }
                    inputChars[cursor] = keyLetters[lastKey][repeatCount];
                } else {
                    ++cursor;
                    if (cursor >= inputChars.length) {
                        // The cursor never passes the last cell, so typing there overwrites it.
                        cursor = inputChars.length - 1;
                    }
                    lastKey = keyCode;
                    repeatCount = 0;
                    inputChars[cursor] = keyLetters[lastKey][repeatCount];
                }
            } else {
                lastKey = keyCode;
                repeatCount = 0;
                inputChars[cursor] = keyLetters[lastKey][repeatCount];
            }
            // Digits 0 and 1 have a single character, which commits at once and moves on, so
            // pressing the same digit again fills a new cell.
            if (keyLetters[lastKey].length == 1) {
                lastKey = -1;
                repeatCount = 0;
                ++cursor;
                if (cursor >= inputChars.length) {
                    cursor = inputChars.length - 1;
                }
            }
        } else if (keyCode == 12 || keyCode == 14 || keyCode == 19) {
            // An empty cell cannot be confirmed.
            if (inputChars[cursor] == 0) {
                return;
            }
            if (cursor == inputChars.length - 1) {
                listener.commandAction(okCommand, this);
                return;
            }
            lastKeyTime = -1L;
            lastKey = -1;
            repeatCount = 0;
            ++cursor;
        } else if (keyCode == 15) {
            lastKeyTime = -1L;
            lastKey = -1;
            repeatCount = 0;
            // Deleting on an empty cell first steps back, so repeated presses erase leftwards;
            // cell 0 is just cleared.
            if (inputChars[cursor] == 0 && cursor != 0) {
                --cursor;
            }
            inputChars[cursor] = 0;
        } else if (keyCode == 13) {
            // Only the empty first cell turns this key into cancel, and only when that state has a
            // right-hand label.
            if (cursor == 0 && inputChars[cursor] == 0) {
                if (rightKeyTexts[0] != null) {
                    listener.commandAction(cancelCommand, this);
                }
            } else {
                lastKeyTime = -1L;
                lastKey = -1;
                repeatCount = 0;
                if (inputChars[cursor] == 0 && cursor != 0) {
                    --cursor;
                }
                inputChars[cursor] = 0;
            }
        } else if (keyCode == 16) {
            lastKeyTime = -1L;
            lastKey = -1;
            repeatCount = 0;
            // Moves right only past a filled cell, so no empty gap can open between characters.
            if (cursor != inputChars.length - 1 && inputChars[cursor] != 0) {
                ++cursor;
            }
        }
    }

    /**
     * On becoming visible again closing is cleared and the close counter refilled; a transition
     * with ticks left is replayed, otherwise the screen is repainted at once.
     */
    public final void showNotify() {
        closing = false;
        closeCountdown = closeDelay;
        if (transitionTicks > 0) {
            transitioning = true;
            restartTimer();
        } else {
            repaintScreen();
            flushRepaints();
        }
    }

    /**
     * Stops any previous timer before creating one, so this screen holds at most one
     * AnimationTimer; the blink clock restarts from now.
     */
    public final synchronized void restartTimer() {
        stopTimer();
        animTimer = new AnimationTimer(this, 30);
        nextBlinkTime = System.currentTimeMillis();
    }

    public final synchronized void stopTimer() {
        if (animTimer != null) {
            animTimer.stop();
            animTimer = null;
        }
    }

    /**
     * Each tick toggles the caret blink, then advances state by mode: input mode refreshes labels,
     * and a transition or close counts down. When a splash stage's transition has ended, mode 5
     * moves to mode 6 with a fresh 80-tick transition and a sound, and mode 6 reports the splash
     * finished. A queued OK fires once closeCountdown reaches zero, and exceptions are swallowed
     * so the repaint at the end always runs.
     */
    public final void run() {
        try {
            if (System.currentTimeMillis() > nextBlinkTime) {
                // The caret shows, with blinkOn false, for 400 ms and hides for 125 ms; adding to
                // the old time rather than to now keeps the rhythm steady.
                if (blinkOn) {
                    blinkOn = false;
                    nextBlinkTime += 400L;
                } else {
                    blinkOn = true;
                    nextBlinkTime += 125L;
                }
            }
            if (menuMode == 4) {
                refreshLabels();
            } else if (transitioning || closing) {
                if (transitioning) {
                    --transitionTicks;
                    scrollOffset += 24;
                } else {
                    --closeCountdown;
                    scrollOffset += 24;
                }
            } else {
                if (menuMode == 5) {
                    menuMode = 6;
                    transitionTicks = 80;
                    transitioning = true;
                    playSound(0);
                } else if (menuMode == 6) {
                    ((FrancisMidlet) listener).onSplashFinished();
                    System.gc();
                }
                if (menuMode == 5 || menuMode == 6) {
                    flashBacklight(100);
                }
            }
            // pendingCommand is cleared after firing so it is sent only once, although closing
            // stays true.
            if (closeCountdown <= 0 && closing && pendingCommand != null) {
                listener.commandAction(pendingCommand, this);
                pendingCommand = null;
            }
        } catch (Throwable re) {
        }
        repaintScreen();
        flushRepaints();
    }

    /**
     * Called each tick in input mode. A filled cell left alone for over 2000 ms is committed and
     * the cursor moves on, except on the last cell. The labels then follow what the keys would do:
     * the right label uses variant 0 only on the empty first cell, where code 13 cancels. The left
     * label is variant 0 on a filled last cell, where confirming sends OK, variant 1 on other
     * filled cells, and hidden on an empty cell, where confirming does nothing.
     */
    public final void refreshLabels() {
        if (lastKeyTime != -1L && inputChars[cursor] != 0) {
            long now = System.currentTimeMillis();
            if (now - lastKeyTime > 2000L && cursor < inputChars.length - 1) {
                ++cursor;
                lastKeyTime = -1L;
                lastKey = -1;
                repeatCount = 0;
            }
        }
        if (cursor == 0 && inputChars[cursor] == 0) {
            rightText = rightKeyTexts[0];
        } else {
            rightText = rightKeyTexts[1];
        }
        if (inputChars[cursor] != 0) {
            if (cursor == inputChars.length - 1) {
                leftText = leftKeyTexts[0];
            } else {
                leftText = leftKeyTexts[1];
            }
        } else {
            leftText = null;
        }
    }

    /**
     * Draws str line by line, or only measures it when gfx is null, and returns the total height,
     * or -1 if the text needs more than maxHeight. Each line takes characters until their summed
     * width reaches maxWidth or a newline is met. With an outline colour other than -1, each line
     * is first drawn in that colour one pixel right and down. Lines step by font height plus
     * lineSpacing, and the last spacing is taken back off: two lines of a 16-pixel font with
     * spacing -1 return 31.
     */
    public static final int drawWrappedText(Graphics gfx, String str, int xOrigin, int yOrigin, int maxWidth, int maxHeight, Font font, int lineSpacing, boolean wordWrap, int alignFlags, int fillColor, int outlineColor) {
        StringBuffer line = new StringBuffer();
        int currentY = 0;
        int ptr = 0;
        int fontHeight = font.getHeight();
        while (currentY < maxHeight) {
            int currentX = 0;
            int lastWordStart = 0;
            line = new StringBuffer();
            while (currentX < maxWidth && ptr < str.length() && str.charAt(ptr) != '\n') {
                line.append(str.charAt(ptr));
                currentX += font.charWidth(str.charAt(ptr));
                if (str.charAt(ptr) == ' ') {
                    lastWordStart = ptr;
                }
                ++ptr;
            }
            if (ptr < str.length() && str.charAt(ptr) != '\n') {
                // No space seen, or wrapping off: the last character, the one that pushed the line
                // past maxWidth, is dropped, and ptr steps back so it starts the next line. A
                // space at index 0 of str is not taken as a break.
                if (lastWordStart <= 0 || !wordWrap) {
                    if (gfx != null) {
                        if (outlineColor != -1) {
                            gfx.setColor(outlineColor);
                            gfx.drawString(line.toString().substring(0, line.toString().length() - 1), xOrigin + 1, yOrigin + currentY + 1, alignFlags);
                        }
                        gfx.setColor(fillColor);
                        gfx.drawString(line.toString().substring(0, line.toString().length() - 1), xOrigin, yOrigin + currentY, alignFlags);
                    }
                    --ptr;
                } else {
                    // Otherwise the line is cut before its last space: for "AB CDE" overflowing
                    // after D, 5 - 2 = 3 characters are dropped, "AB" is drawn, and the next line
                    // starts at "CDE".
                    if (gfx != null) {
                        if (outlineColor != -1) {
                            gfx.setColor(outlineColor);
                            gfx.drawString(line.toString().substring(0, line.toString().length() - (ptr - lastWordStart)), xOrigin + 1, yOrigin + currentY + 1, alignFlags);
                        }
                        gfx.setColor(fillColor);
                        gfx.drawString(line.toString().substring(0, line.toString().length() - (ptr - lastWordStart)), xOrigin, yOrigin + currentY, alignFlags);
                    }
                    ptr = lastWordStart + 1;
                }
            } else {
                if (gfx != null) {
                    if (outlineColor != -1) {
                        gfx.setColor(outlineColor);
                        gfx.drawString(line.toString(), xOrigin + 1, yOrigin + currentY + 1, alignFlags);
                    }
                    gfx.setColor(fillColor);
                    gfx.drawString(line.toString(), xOrigin, yOrigin + currentY, alignFlags);
                }
                // A newline ends the line and is consumed, so the next line starts after it.
                if (ptr < str.length() && str.charAt(ptr) == '\n') {
                    ++ptr;
                }
            }
            currentY += fontHeight + lineSpacing;
            if (ptr >= str.length()) {
                return currentY - lineSpacing;
            }
        }
        return -1;
    }

    /**
     * Fits a label into 80 pixels: a wider string is cut to the longest prefix narrower than 80
     * minus the width of "...", and "..." is added. A string under 80 pixels wide is kept whole,
     * and null stays null.
     */
    public static final String truncateText(String str, Font font) {
        if (str == null) {
            return null;
        }
        int maxPixels = 80;
        int letters = 0;
        if (font.stringWidth(str) >= maxPixels) {
            maxPixels -= font.stringWidth("...");
            letters = str.length() - 1;
            while (letters > 0 && font.substringWidth(str, 0, letters) >= maxPixels) {
                --letters;
            }
            str = new StringBuffer().append(str.substring(0, letters)).append("...").toString();
        }
        return str;
    }

    /**
     * Touch input does nothing on this screen.
     */
    public final void pointerPressed(int px, int py) {
    }
}
