package util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Hears the changes of a {@link Listenable}, in the manner of java.util.Observer. */
public interface Listener extends Remote {
    void update(Listenable source, Object info) throws RemoteException;
}
