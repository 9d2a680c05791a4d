package util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** A remote object that keeps listeners and tells each of them when it changes. */
public interface Listenable extends Remote {
    void addListener(Listener listener) throws RemoteException;

    void removeListener(Listener listener) throws RemoteException;

    /** Calls {@code update(this, null)} on each listener. */
    void notifyListeners() throws RemoteException;

    /** Calls {@code update(this, info)} on each listener. */
    void notifyListeners(Object info) throws RemoteException;
}
