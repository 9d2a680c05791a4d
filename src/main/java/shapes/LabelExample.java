package shapes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

import util.Listenable;
import util.Listener;

/**
 * Serves a label in an RMI registry on localhost and drives it through the stub that the lookup
 * returns, both in this one JVM. Usage: {@code java -cp target/classes shapes.LabelExample [port]}.
 */
public class LabelExample {
    /** Prints each update it hears, with the source's text and bounds. */
    static class PrintingListener implements Listener {
        public void update(Listenable source, Object info) throws RemoteException {
            RemoteLabel label = (RemoteLabel) source;
            System.out.println("  heard " + info + ": " + label.getText() + " " + label.getBounds());
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1099;

        // the serving program's part; the stubs it hands out point at localhost
        System.setProperty("java.rmi.server.hostname", "localhost");
        Registry registry = LocateRegistry.createRegistry(port);
        LabelModel model = new LabelModel();
        registry.rebind("label", model);

        // the client's part
        RemoteLabel label = (RemoteLabel) LocateRegistry.getRegistry("localhost", port).lookup("label");
        System.out.println("looked up: " + label.getClass().getName());
        PrintingListener printer = new PrintingListener();
        Listener listener = (Listener) UnicastRemoteObject.exportObject(printer, 0);
        label.addListener(listener);

        label.setText("Hello");
        label.setImageFileName("hello.png");
        label.setBounds(10, 20, 100, 40);
        label.setColor(Color.BLUE);
        label.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        label.setFilled(true);
        label.setZIndex(2);
        System.out.println("text " + label.getText() + ", image " + label.getImageFileName()
                + ", colour " + label.getColor() + ", font " + label.getFont()
                + ", filled " + label.isFilled() + ", z-index " + label.getZIndex());

        label.setCenter(new Point(200, 100));
        System.out.println("centre " + label.getCenter() + ", NW " + label.getNWCorner()
                + ", NE " + label.getNECorner() + ", SW " + label.getSWCorner()
                + ", SE " + label.getSECorner());
        System.out.println("north " + label.getNorthEnd() + ", south " + label.getSouthEnd()
                + ", west " + label.getWestEnd() + ", east " + label.getEastEnd());

        System.out.println("contains (200, 100): " + label.contains(new Point2D.Double(200, 100))
                + ", contains (0, 0): " + label.contains(0, 0));
        System.out.println("intersects (140, 70, 30, 30): "
                + label.intersects(new Rectangle(140, 70, 30, 30))
                + ", intersects (0, 0, 30, 30): " + label.intersects(0, 0, 30, 30));

        System.out.println("outline:");
        double[] coords = new double[6];
        for (PathIterator outline = label.getPathIterator(null); !outline.isDone(); outline.next()) {
            int type = outline.currentSegment(coords);
            System.out.println("  segment " + type + " " + Arrays.toString(Arrays.copyOf(coords, 2)));
        }

        label.notifyListeners("a message");

        RemoteLabel copy = (RemoteLabel) label.remoteClone();
        copy.setText("Copy");
        System.out.println("original text " + label.getText() + ", copy text " + copy.getText());
        label.removeListener(listener);

        registry.unbind("label");
        UnicastRemoteObject.unexportObject(printer, true);
        UnicastRemoteObject.unexportObject(model, true);
        UnicastRemoteObject.unexportObject(registry, true);
        // The copy was exported by the label, not here, and only RMI's distributed garbage
        // collector would unexport it, after some garbage collections: end the JVM now.
        System.exit(0);
    }
}
