/*
 * Exercises LabelModel through its stub, one test per group of operations, so each call is
 * marshalled as a remote client's would be. export makes a fresh model and stub before each test
 * and unexport withdraws it afterwards, so state and listeners don't carry over between tests. The
 * registry and listener tests export their own objects and unexport them in finally blocks.
 */
package shapes;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import util.Listenable;
import util.Listener;

/** Each job of the label, called through LabelModel_Stub on a real LabelModel. */
public class LabelModelTest {
    private LabelModel model;
    private RemoteLabel label;

    @Before
    public void export() throws Exception {
        model = new LabelModel();
        // The constructor has already exported the model; toStub returns the stub for that export,
        // so calls through label go over RMI rather than straight to the model.
        label = (RemoteLabel) RemoteObject.toStub(model);
    }

    @After
    public void unexport() throws Exception {
        // Force true unexports even if a call is still in progress.
        UnicastRemoteObject.unexportObject(model, true);
    }

    @Test
    public void servesAndLooksUpTheLabelThroughARegistry() throws Exception {
        int port;
        // Binding port 0 asks the system for a free port; the socket is closed before the registry
        // takes that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Registry registry = LocateRegistry.createRegistry(port);
        try {
            registry.rebind("label", model);
            Object found = LocateRegistry.getRegistry("localhost", port).lookup("label");
            assertEquals(LabelModel_Stub.class, found.getClass());
            ((RemoteLabel) found).setText("served");
            // Read from the model itself, not a stub, to show the call through the looked-up stub
            // reached this exact object.
            assertEquals("served", model.getText());
        } finally {
            // Unexporting the registry releases its port for later tests in the same JVM.
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    @Test
    public void placesAndSizes() throws Exception {
        label.setBounds(1, 2, 30, 40);
        assertEquals(Arrays.asList(1, 2, 30, 40),
                Arrays.asList(label.getX(), label.getY(), label.getWidth(), label.getHeight()));
        label.setX(5);
        label.setY(6);
        label.setWidth(7);
        label.setHeight(8);
        assertEquals(new Rectangle(5, 6, 7, 8), label.getBounds());
        label.setPosition(new Point(9, 10));
        assertEquals(new Point(9, 10), label.getPosition());
        label.setSize(new Dimension(11, 12));
        assertEquals(new Dimension(11, 12), label.getSize());
        label.setSize(13, 14);
        assertEquals(new Rectangle(9, 10, 13, 14), label.getBounds());
        label.setBounds(new Rectangle(15, 16, 17, 18));
        assertEquals(new Rectangle(15, 16, 17, 18), label.getBounds());
        // The corners (10, 20) and (40, 25) give width 30 and height 5.
        label.setBounds(new Point(10, 20), new Point(40, 25));
        assertEquals(new Rectangle(10, 20, 30, 5), label.getBounds());
    }

    @Test
    public void anchorPointsUseIntegerHalvesAndMoveWithoutResizing() throws Exception {
        String[] names = {"NWCorner", "NECorner", "SWCorner", "SECorner", "NorthEnd", "SouthEnd",
            "WestEnd", "EastEnd", "Center"};
        // For bounds (10, 20, 31, 41) the halves are 15 and 20 and the far edges 41 and 61, so the
        // centre is (25, 40).
        Point[] expected = {new Point(10, 20), new Point(41, 20), new Point(10, 61),
            new Point(41, 61), new Point(25, 20), new Point(25, 61), new Point(10, 40),
            new Point(41, 40), new Point(25, 40)};
        for (int i = 0; i < names.length; i++) {
            // Bounds are reset before each anchor so every case starts from the same rectangle.
            label.setBounds(10, 20, 31, 41);
            assertEquals(names[i], expected[i], get(names[i]));
            // Methods are looked up by name on the stub's class, so each Point and int overload is
            // called remotely.
            label.getClass().getMethod("set" + names[i], Point.class)
                    .invoke(label, new Point(100, 200));
            assertEquals(names[i], new Point(100, 200), get(names[i]));
            // Moving an anchor must leave the size at 31 by 41.
            assertEquals(names[i], new Dimension(31, 41), label.getSize());
            Point moved = label.getPosition();
            label.setBounds(10, 20, 31, 41);
            label.getClass().getMethod("set" + names[i], int.class, int.class)
                    .invoke(label, 100, 200);
            // The int overload must land on the same location the Point overload reached from the
            // same start.
            assertEquals(names[i], moved, label.getPosition());
        }
    }

    private Point get(String anchor) throws Exception {
        return (Point) label.getClass().getMethod("get" + anchor).invoke(label);
    }

    @Test
    public void hitTestsAndOutlineAnswerAsTheBoundsRectangle() throws Exception {
        Rectangle bounds = new Rectangle(10, 20, 30, 40);
        label.setBounds(bounds);
        assertTrue(label.contains(10, 20));
        assertFalse(label.contains(40, 60));
        assertTrue(label.contains(new Point2D.Double(39.5, 59.5)));
        assertTrue(label.contains(15, 25, 10, 10));
        assertFalse(label.contains(new Rectangle2D.Double(35, 25, 10, 10)));
        assertTrue(label.intersects(35, 25, 10, 10));
        assertFalse(label.intersects(new Rectangle2D.Double(40, 20, 5, 5)));
        assertEquals(bounds.getBounds2D(), label.getBounds2D());

        // segments records both the double and float form of each segment, so both currentSegment
        // overloads of the copied outline are compared with the rectangle's own iterator.
        assertEquals(segments(bounds.getPathIterator(null)), segments(label.getPathIterator(null)));
        AffineTransform shift = AffineTransform.getTranslateInstance(3, 4);
        PathIterator outline = label.getPathIterator(shift, 0.5);
        // The outline keeps the winding rule of the rectangle's iterator.
        assertEquals(PathIterator.WIND_NON_ZERO, outline.getWindingRule());
        assertEquals(segments(bounds.getPathIterator(shift, 0.5)), segments(outline));
    }

    private static List<String> segments(PathIterator path) {
        List<String> found = new ArrayList<>();
        for (; !path.isDone(); path.next()) {
            double[] coords = new double[6];
            float[] floats = new float[6];
            int type = path.currentSegment(coords);
            path.currentSegment(floats);
            found.add(type + Arrays.toString(coords) + Arrays.toString(floats));
        }
        return found;
    }

    @Test
    public void keepsAppearance() throws Exception {
        Font font = new Font(Font.SERIF, Font.BOLD, 14);
        label.setColor(Color.RED);
        label.setFont(font);
        label.setFilled(true);
        label.setZIndex(3);
        assertEquals(Color.RED, label.getColor());
        assertEquals(font, label.getFont());
        assertTrue(label.isFilled());
        assertEquals(3, label.getZIndex());
    }

    @Test
    public void keepsTextAndImageFileName() throws Exception {
        label.setText("Hello");
        label.setImageFileName("missing/icon.png");
        assertEquals("Hello", label.getText());
        assertEquals("missing/icon.png", label.getImageFileName());
    }

    /** Records each update as "info: text of the source". */
    static class Recorder implements Listener {
        final List<String> heard = new ArrayList<>();

        public synchronized void update(Listenable source, Object info) throws RemoteException {
            // The model passes itself as source, and RMI replaces it with its stub in the call.
            assertTrue(source instanceof LabelModel_Stub);
            // Calls back into the label while it is notifying; this would hang if the model held
            // its monitor during notification, and the test's timeout turns a hang into a failure.
            heard.add(info + ": " + ((RemoteText) source).getText());
        }
    }

    @Test(timeout = 20000)
    public void notifiesListenersOfEachChangeUntilRemoved() throws Exception {
        Recorder recorder = new Recorder();
        Listener listener = (Listener) UnicastRemoteObject.exportObject(recorder, 0);
        try {
            label.addListener(listener);
            label.setText("one");
            label.notifyListeners("info");
            label.notifyListeners();
            label.removeListener(listener);
            label.setText("two");
            label.notifyListeners("gone");
            // setText and both notifyListeners calls each give one update while registered, and
            // nothing after removeListener is heard. Each update finishes before the remote call
            // that caused it returns, so the list is complete here.
            assertEquals(Arrays.asList("null: one", "info: one", "null: one"), recorder.heard);
        } finally {
            UnicastRemoteObject.unexportObject(recorder, true);
        }
    }

    @Test
    public void copiesIntoANewLabelOfItsOwn() throws Exception {
        label.setBounds(1, 2, 3, 4);
        label.setText("original");
        label.setColor(Color.BLUE);
        label.setImageFileName("a.png");
        RemoteLabel copy = (RemoteLabel) label.remoteClone();
        assertEquals(LabelModel_Stub.class, copy.getClass());
        // Stubs compare by remote reference, so a different remote object means unequal.
        assertNotEquals(label, copy);
        assertEquals(Arrays.asList(new Rectangle(1, 2, 3, 4), "original", Color.BLUE, "a.png"),
                Arrays.asList(copy.getBounds(), copy.getText(), copy.getColor(),
                        copy.getImageFileName()));
        copy.setText("copy");
        copy.setSize(30, 40);
        // Changing the copy leaves the original's text and bounds untouched, since the copy has
        // its own fields and rectangle.
        assertEquals("original", label.getText());
        assertEquals(new Rectangle(1, 2, 3, 4), label.getBounds());
    }
}
