/*
 * Keeps one label's state in the serving JVM and answers remote calls on it. Reads are
 * synchronized methods, and writes go through change, which runs the edit under the same monitor
 * and calls notifyListeners once it is released. All eight anchor families reduce to anchor and
 * moveAnchor, which turn a count of 0, 1 or 2 into an offset with halves. Hit-tests and outlines
 * delegate to the bounds rectangle, and outlines are copied into Outline so they can be returned
 * by value.
 */
package shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.Listener;

/**
 * The remote label: its bounds, appearance, text, image file name and listeners live here, and
 * a client calls it through {@link LabelModel_Stub}, which exporting this class hands out.
 * Every setter notifies the listeners, with no lock held, so that they can read the new state
 * back through the stub.
 */
public class LabelModel extends UnicastRemoteObject implements RemoteLabel {
    private static final long serialVersionUID = 1L;

    /**
     * Mutated in place and never handed out: the getters return Rectangle's copies from
     * getLocation, getSize and getBounds, so no caller changes it except through change.
     */
    private final Rectangle bounds = new Rectangle();
    private Color color;
    private Font font;
    private boolean filled;
    private int zIndex;
    private String text;
    private String imageFileName;
    /**
     * Copy-on-write, so notifyListeners iterates a snapshot: a listener added or removed during a
     * notification, even from inside update, takes effect from the next one, and the list needs no
     * lock.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The UnicastRemoteObject constructor exports the label on an anonymous port, so it can take
     * calls as soon as it exists, and throws RemoteException if that fails.
     */
    public LabelModel() throws RemoteException {
        super();
    }

    /** Makes one change under the lock, then tells the listeners. */
    private void change(Runnable edit) throws RemoteException {
        // This is the monitor the synchronized getters use, so a getter never sees a half-applied
        // edit, such as setBounds with x written but not width.
        synchronized (this) {
            // If the edit throws, for example a NullPointerException from setPosition(null), the
            // exception leaves here and notifyListeners is skipped.
            edit.run();
        }
        // A listener that calls a getter back through its stub does so on another RMI thread,
        // which would wait for this monitor while this thread waits for the listener, so notifying
        // inside the block would hang.
        notifyListeners();
    }

    // Listenable

    public void addListener(Listener listener) throws RemoteException {
        // Duplicates are kept, so a listener added twice hears each change twice.
        listeners.add(listener);
    }

    public void removeListener(Listener listener) throws RemoteException {
        // Matches by equals and removes only the first match; for stubs that compares remote
        // references, so the listener passed must be the same remote object that was added.
        listeners.remove(listener);
    }

    public void notifyListeners() throws RemoteException {
        notifyListeners(null);
    }

    /**
     * Listeners are called in turn on the caller's thread, with this object as source, which RMI
     * sends as the label's stub. A RemoteException from one listener ends the loop, so later
     * listeners miss that update, while a setter's change is already made.
     */
    public void notifyListeners(Object info) throws RemoteException {
        for (Listener listener : listeners) {
            listener.update(this, info);
        }
    }

    // place and size

    public synchronized int getX() {
        return bounds.x;
    }

    public synchronized int getY() {
        return bounds.y;
    }

    public synchronized int getWidth() {
        return bounds.width;
    }

    public synchronized int getHeight() {
        return bounds.height;
    }

    public void setX(int x) throws RemoteException {
        change(() -> bounds.x = x);
    }

    public void setY(int y) throws RemoteException {
        change(() -> bounds.y = y);
    }

    public void setWidth(int width) throws RemoteException {
        change(() -> bounds.width = width);
    }

    public void setHeight(int height) throws RemoteException {
        change(() -> bounds.height = height);
    }

    public synchronized Point getPosition() {
        return bounds.getLocation();
    }

    public void setPosition(Point position) throws RemoteException {
        change(() -> bounds.setLocation(position));
    }

    public synchronized Dimension getSize() {
        return bounds.getSize();
    }

    public void setSize(Dimension size) throws RemoteException {
        change(() -> bounds.setSize(size));
    }

    public void setSize(int width, int height) throws RemoteException {
        change(() -> bounds.setSize(width, height));
    }

    public synchronized Rectangle getBounds() {
        return bounds.getBounds();
    }

    public void setBounds(int x, int y, int width, int height) throws RemoteException {
        change(() -> bounds.setBounds(x, y, width, height));
    }

    public void setBounds(Rectangle bounds) throws RemoteException {
        change(() -> this.bounds.setBounds(bounds));
    }

    public void setBounds(Point northWest, Point southEast) throws RemoteException {
        // Width and height are the corner differences, stored as given even when negative: (10,
        // 20) and (40, 25) give x 10, y 20, width 30, height 5.
        change(() -> bounds.setBounds(northWest.x, northWest.y,
                southEast.x - northWest.x, southEast.y - northWest.y));
    }

    // anchor points: 0, 1 or 2 halves of the width across and of the height down

    private static int halves(int length, int count) {
        // Count 0 gives 0, 1 gives length / 2 by integer division, and any other count gives the
        // full length; a width of 31 gives 0, 15 or 31.
        return count == 0 ? 0 : count == 1 ? length / 2 : length;
    }

    private synchronized Point anchor(int across, int down) {
        // With bounds (10, 20, 31, 41), across 2 and down 1 give (10 + 31, 20 + 20) = (41, 40),
        // the east end.
        return new Point(bounds.x + halves(bounds.width, across),
                bounds.y + halves(bounds.height, down));
    }

    /** Moves the label, size unchanged, so that its anchor lands on (x, y). */
    private void moveAnchor(int across, int down, int x, int y) throws RemoteException {
        // The size is read inside the edit, under the lock, so the offset matches the size in
        // place. With size 31 by 41, setting the centre to (100, 200) puts the location at (85,
        // 180), and anchor(1, 1) then returns (100, 200) because both sides use the same halves.
        change(() -> bounds.setLocation(x - halves(bounds.width, across),
                y - halves(bounds.height, down)));
    }

    public Point getCenter() {
        return anchor(1, 1);
    }

    public void setCenter(Point center) throws RemoteException {
        moveAnchor(1, 1, center.x, center.y);
    }

    public void setCenter(int x, int y) throws RemoteException {
        moveAnchor(1, 1, x, y);
    }

    public Point getNWCorner() {
        return anchor(0, 0);
    }

    public void setNWCorner(Point corner) throws RemoteException {
        moveAnchor(0, 0, corner.x, corner.y);
    }

    public void setNWCorner(int x, int y) throws RemoteException {
        moveAnchor(0, 0, x, y);
    }

    public Point getNECorner() {
        return anchor(2, 0);
    }

    public void setNECorner(Point corner) throws RemoteException {
        moveAnchor(2, 0, corner.x, corner.y);
    }

    public void setNECorner(int x, int y) throws RemoteException {
        moveAnchor(2, 0, x, y);
    }

    public Point getSWCorner() {
        return anchor(0, 2);
    }

    public void setSWCorner(Point corner) throws RemoteException {
        moveAnchor(0, 2, corner.x, corner.y);
    }

    public void setSWCorner(int x, int y) throws RemoteException {
        moveAnchor(0, 2, x, y);
    }

    public Point getSECorner() {
        return anchor(2, 2);
    }

    public void setSECorner(Point corner) throws RemoteException {
        moveAnchor(2, 2, corner.x, corner.y);
    }

    public void setSECorner(int x, int y) throws RemoteException {
        moveAnchor(2, 2, x, y);
    }

    public Point getNorthEnd() {
        return anchor(1, 0);
    }

    public void setNorthEnd(Point end) throws RemoteException {
        moveAnchor(1, 0, end.x, end.y);
    }

    public void setNorthEnd(int x, int y) throws RemoteException {
        moveAnchor(1, 0, x, y);
    }

    public Point getSouthEnd() {
        return anchor(1, 2);
    }

    public void setSouthEnd(Point end) throws RemoteException {
        moveAnchor(1, 2, end.x, end.y);
    }

    public void setSouthEnd(int x, int y) throws RemoteException {
        moveAnchor(1, 2, x, y);
    }

    public Point getWestEnd() {
        return anchor(0, 1);
    }

    public void setWestEnd(Point end) throws RemoteException {
        moveAnchor(0, 1, end.x, end.y);
    }

    public void setWestEnd(int x, int y) throws RemoteException {
        moveAnchor(0, 1, x, y);
    }

    public Point getEastEnd() {
        return anchor(2, 1);
    }

    public void setEastEnd(Point end) throws RemoteException {
        moveAnchor(2, 1, end.x, end.y);
    }

    public void setEastEnd(int x, int y) throws RemoteException {
        moveAnchor(2, 1, x, y);
    }

    // hit-testing and outline, as the bounds rectangle answers them

    public synchronized boolean contains(double x, double y) {
        // Rectangle's rule applies: left and top edges are inside, right and bottom edges are not,
        // so (10, 20, 30, 40) contains (10, 20) but not (40, 60).
        return bounds.contains(x, y);
    }

    public synchronized boolean contains(double x, double y, double width, double height) {
        return bounds.contains(x, y, width, height);
    }

    public synchronized boolean contains(Point2D point) {
        return bounds.contains(point);
    }

    public synchronized boolean contains(Rectangle2D rectangle) {
        return bounds.contains(rectangle);
    }

    public synchronized boolean intersects(double x, double y, double width, double height) {
        return bounds.intersects(x, y, width, height);
    }

    public synchronized boolean intersects(Rectangle2D rectangle) {
        return bounds.intersects(rectangle);
    }

    public synchronized Rectangle2D getBounds2D() {
        return bounds.getBounds2D();
    }

    /**
     * The source iterator is drained in Outline's constructor while this monitor is held, so the
     * result is a snapshot and later moves don't change it; Rectangle's iterator applies the
     * transform.
     */
    public synchronized PathIterator getPathIterator(AffineTransform transform) {
        return new Outline(bounds.getPathIterator(transform));
    }

    public synchronized PathIterator getPathIterator(AffineTransform transform, double flatness) {
        return new Outline(bounds.getPathIterator(transform, flatness));
    }

    /** A path iterator that can cross RMI: it holds a copy of another iterator's segments. */
    private static final class Outline implements PathIterator, Serializable {
        private static final long serialVersionUID = 1L;

        private final int windingRule;
        private final List<Integer> types = new ArrayList<>();
        private final List<double[]> coords = new ArrayList<>();
        private int index;

        /**
         * Reads every segment up front into its own six-element array, so slots the source doesn't
         * write stay 0.
         */
        Outline(PathIterator source) {
            windingRule = source.getWindingRule();
            for (; !source.isDone(); source.next()) {
                double[] segment = new double[6];
                types.add(source.currentSegment(segment));
                coords.add(segment);
            }
        }

        public int getWindingRule() {
            return windingRule;
        }

        public boolean isDone() {
            return index >= types.size();
        }

        public void next() {
            index++;
        }

        public int currentSegment(double[] segment) {
            // Copies all six values, so the caller's array needs at least six slots; calling this
            // once isDone is true throws IndexOutOfBoundsException from the list.
            System.arraycopy(coords.get(index), 0, segment, 0, 6);
            return types.get(index);
        }

        public int currentSegment(float[] segment) {
            double[] own = coords.get(index);
            for (int i = 0; i < 6; i++) {
                segment[i] = (float) own[i];
            }
            return types.get(index);
        }
    }

    // appearance

    public synchronized Color getColor() {
        return color;
    }

    public void setColor(Color color) throws RemoteException {
        change(() -> this.color = color);
    }

    public synchronized Font getFont() {
        return font;
    }

    public void setFont(Font font) throws RemoteException {
        change(() -> this.font = font);
    }

    public synchronized boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) throws RemoteException {
        change(() -> this.filled = filled);
    }

    public synchronized int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) throws RemoteException {
        change(() -> this.zIndex = zIndex);
    }

    // content

    public synchronized String getText() {
        return text;
    }

    public void setText(String text) throws RemoteException {
        change(() -> this.text = text);
    }

    public synchronized String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) throws RemoteException {
        change(() -> this.imageFileName = imageFileName);
    }

    // copy

    /** A new exported label with this one's state and bounds of its own, and no listeners. */
    public synchronized Object remoteClone() throws RemoteException {
        // Assigning fields directly rather than through the setters means nobody is notified while
        // the copy is built. setBounds copies the four numbers, while color, font and the strings
        // are shared references. Returning the exported copy makes RMI hand the caller its stub,
        // so the copy itself stays in this JVM.
        LabelModel copy = new LabelModel();
        copy.bounds.setBounds(bounds);
        copy.color = color;
        copy.font = font;
        copy.filled = filled;
        copy.zIndex = zIndex;
        copy.text = text;
        copy.imageFileName = imageFileName;
        return copy;
    }
}
