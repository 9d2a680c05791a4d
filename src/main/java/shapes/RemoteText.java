package shapes;

import java.rmi.RemoteException;

/** A remote shape that shows a text. */
public interface RemoteText extends RemoteShape {
    String getText() throws RemoteException;

    void setText(String text) throws RemoteException;
}
