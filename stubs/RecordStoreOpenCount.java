/*
 * Wraps the emulator installed before it: registerImplementation keeps that MicroEmulator and puts
 * itself in its place, passing most calls on to it. getRecordStoreManager returns this wrapper, so
 * each openRecordStore goes through a CountedStore kept per name. A CountedStore closes the store
 * underneath only after as many closes as opens, and deleteRecordStore refuses a name with opens
 * outstanding.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.util.ExtendedRecordListener;
import org.microemu.util.RecordStoreImpl;

/*
 * Stand-in for the phone's record store rules. MIDP 2.0 keeps a record store open until it has been closed as many
 * times as it was opened, and refuses to delete a store that is open; MicroEmulator's stores close at the first
 * close, so the game's saves were lost. Loaded with MicroEmulator's option --impl RecordStoreOpenCount, this puts
 * itself between MicroEmulator and the MIDlet and counts the opens of the stores kept by the manager that --rms
 * chose (memory or file).
 */
public final class RecordStoreOpenCount implements ImplementationInitialization, MicroEmulator, RecordStoreManager
{
    private MicroEmulator emulator;
    private Hashtable stores = new Hashtable();

    public void registerImplementation(Map parameters)
    {
        emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator(this);
    }

    public void notifyMIDletStart()
    {
    }

    public void notifyMIDletDestroyed()
    {
    }

    public RecordStoreManager getRecordStoreManager()
    {
        return this;
    }

    public Launcher getLauncher()
    {
        return emulator.getLauncher();
    }

    public String getAppProperty(String key)
    {
        return emulator.getAppProperty(key);
    }

    public InputStream getResourceAsStream(String name)
    {
        return emulator.getResourceAsStream(name);
    }

    public void notifyDestroyed(MIDletContext context)
    {
        emulator.notifyDestroyed(context);
    }

    public void destroyMIDletContext(MIDletContext context)
    {
        emulator.destroyMIDletContext(context);
    }

    public int checkPermission(String permission)
    {
        return emulator.checkPermission(permission);
    }

    public boolean platformRequest(String url)
    {
        return emulator.platformRequest(url);
    }

    private RecordStoreManager manager()
    {
        return emulator.getRecordStoreManager();
    }

    public String getName()
    {
        return manager().getName();
    }

    public void deleteRecordStore(String name) throws RecordStoreException
    {
        CountedStore store = (CountedStore) stores.get(name);
        if (store != null && store.opens > 0)
        {
            throw new RecordStoreException(name + " is open");
        }
        stores.remove(name);
        manager().deleteRecordStore(name);
    }

    public RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException
    {
        CountedStore store = (CountedStore) stores.get(name);
        if (store == null || store.opens == 0)
        {
            store = new CountedStore(manager().openRecordStore(name, createIfNecessary));
            stores.put(name, store);
        }
        store.opens++;
        return store;
    }

    public String[] listRecordStores()
    {
        return manager().listRecordStores();
    }

    public void saveChanges(RecordStoreImpl store) throws RecordStoreException
    {
        manager().saveChanges(store);
    }

    public int getSizeAvailable(RecordStoreImpl store)
    {
        return manager().getSizeAvailable(store);
    }

    public void init(MicroEmulator emulator)
    {
        manager().init(this);
    }

    public void deleteStores()
    {
        stores.clear();
        manager().deleteStores();
    }

    public void setRecordListener(ExtendedRecordListener listener)
    {
        manager().setRecordListener(listener);
    }

    public void fireRecordStoreListener(int type, String name)
    {
        manager().fireRecordStoreListener(type, name);
    }

    /* the store as the MIDlet sees it: open while its opens are not all closed */
    private static final class CountedStore extends RecordStore
    {
        private RecordStore store;
        private int opens;

        CountedStore(RecordStore store)
        {
            this.store = store;
        }

        public void closeRecordStore() throws RecordStoreException
        {
            if (opens == 0)
            {
                throw new RecordStoreNotOpenException();
            }
            if (--opens == 0)
            {
                store.closeRecordStore();
            }
        }

        public int getNumRecords() throws RecordStoreNotOpenException
        {
            return store.getNumRecords();
        }

        public int getRecordSize(int id) throws RecordStoreException
        {
            return store.getRecordSize(id);
        }

        public byte[] getRecord(int id) throws RecordStoreException
        {
            return store.getRecord(id);
        }

        public int addRecord(byte[] data, int offset, int length) throws RecordStoreException
        {
            return store.addRecord(data, offset, length);
        }

        public void setRecord(int id, byte[] data, int offset, int length) throws RecordStoreException
        {
            store.setRecord(id, data, offset, length);
        }
    }
}
