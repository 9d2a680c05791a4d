/*
 * Lists the remote operations a client can run on a shape: reading and setting place and size,
 * moving by one of nine anchor points, hit-testing, outline and appearance. Extending Listenable
 * puts listener registration on the same remote object, so one stub serves both. Arguments and
 * results that aren't remote objects are serialized, so a client works on copies: changing a
 * returned Point or Rectangle moves nothing until it is passed back to a setter.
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
import java.rmi.RemoteException;

import util.Listenable;

/**
 * A shape on a drawing that lives in another JVM: its bounds, anchor points, hit-testing,
 * appearance and copy. Each method's parameter and return types are those of
 * {@link LabelModel_Stub}, which finds the server's method by their hash.
 */
public interface RemoteShape extends Listenable {
    /**
     * Every method declares RemoteException, as RMI requires of a remote interface, so transport
     * failures reach the caller.
     */
    int getX() throws RemoteException;

    int getY() throws RemoteException;

    int getWidth() throws RemoteException;

    int getHeight() throws RemoteException;

    void setX(int x) throws RemoteException;

    void setY(int y) throws RemoteException;

    void setWidth(int width) throws RemoteException;

    void setHeight(int height) throws RemoteException;

    Point getPosition() throws RemoteException;

    void setPosition(Point position) throws RemoteException;

    Dimension getSize() throws RemoteException;

    void setSize(Dimension size) throws RemoteException;

    void setSize(int width, int height) throws RemoteException;

    Rectangle getBounds() throws RemoteException;

    void setBounds(int x, int y, int width, int height) throws RemoteException;

    void setBounds(Rectangle bounds) throws RemoteException;

    /**
     * In LabelModel the width and height are southEast minus northWest on each axis.
     */
    void setBounds(Point northWest, Point southEast) throws RemoteException;

    /**
     * Anchor getters and setters come in nine families; a setter moves the shape without resizing
     * so the named anchor lands on the point, and LabelModel halves odd sizes by integer division.
     */
    Point getCenter() throws RemoteException;

    void setCenter(Point center) throws RemoteException;

    void setCenter(int x, int y) throws RemoteException;

    Point getNWCorner() throws RemoteException;

    void setNWCorner(Point corner) throws RemoteException;

    void setNWCorner(int x, int y) throws RemoteException;

    Point getNECorner() throws RemoteException;

    void setNECorner(Point corner) throws RemoteException;

    void setNECorner(int x, int y) throws RemoteException;

    Point getSWCorner() throws RemoteException;

    void setSWCorner(Point corner) throws RemoteException;

    void setSWCorner(int x, int y) throws RemoteException;

    Point getSECorner() throws RemoteException;

    void setSECorner(Point corner) throws RemoteException;

    void setSECorner(int x, int y) throws RemoteException;

    Point getNorthEnd() throws RemoteException;

    void setNorthEnd(Point end) throws RemoteException;

    void setNorthEnd(int x, int y) throws RemoteException;

    Point getSouthEnd() throws RemoteException;

    void setSouthEnd(Point end) throws RemoteException;

    void setSouthEnd(int x, int y) throws RemoteException;

    Point getWestEnd() throws RemoteException;

    void setWestEnd(Point end) throws RemoteException;

    void setWestEnd(int x, int y) throws RemoteException;

    Point getEastEnd() throws RemoteException;

    void setEastEnd(Point end) throws RemoteException;

    void setEastEnd(int x, int y) throws RemoteException;

    /**
     * In LabelModel hit-tests follow java.awt.Rectangle: top and left edges count as inside,
     * bottom and right edges do not.
     */
    boolean contains(double x, double y) throws RemoteException;

    boolean contains(double x, double y, double width, double height) throws RemoteException;

    boolean contains(Point2D point) throws RemoteException;

    boolean contains(Rectangle2D rectangle) throws RemoteException;

    boolean intersects(double x, double y, double width, double height) throws RemoteException;

    boolean intersects(Rectangle2D rectangle) throws RemoteException;

    Rectangle2D getBounds2D() throws RemoteException;

    /**
     * The iterator must be serializable to reach a remote caller; LabelModel returns a finished
     * copy of the outline, which doesn't follow later changes.
     */
    PathIterator getPathIterator(AffineTransform transform) throws RemoteException;

    PathIterator getPathIterator(AffineTransform transform, double flatness) throws RemoteException;

    Color getColor() throws RemoteException;

    void setColor(Color color) throws RemoteException;

    Font getFont() throws RemoteException;

    void setFont(Font font) throws RemoteException;

    boolean isFilled() throws RemoteException;

    void setFilled(boolean filled) throws RemoteException;

    int getZIndex() throws RemoteException;

    void setZIndex(int zIndex) throws RemoteException;

    /** A new remote shape with this one's state and bounds of its own. */
    Object remoteClone() throws RemoteException;
}
