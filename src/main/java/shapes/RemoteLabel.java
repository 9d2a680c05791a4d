package shapes;

import java.rmi.RemoteException;

/** A remote text that also names an image file. */
public interface RemoteLabel extends RemoteText {
    String getImageFileName() throws RemoteException;

    void setImageFileName(String imageFileName) throws RemoteException;
}
