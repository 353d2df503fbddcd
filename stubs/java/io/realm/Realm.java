package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * STAND-IN for Realm, whose native library and Gradle bytecode plugin can't be had here: a plain
 * in-memory object store for the process, with the calls the app makes. Objects are stored by
 * class and @PrimaryKey (copyToRealmOrUpdate updates a stored object in place, and stores the
 * objects it holds too), queried by field value, and deleted; stored objects are the app's own
 * objects, so changes made to them in a transaction are seen by every later query. Write
 * transactions are serialised; an async transaction runs on a worker thread and reports success on
 * the main looper. Nothing is kept on disk, so a new process starts empty and no migration runs.
 */
public class Realm {
    static final Store STORE = new Store();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();
    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (!initialized || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration first");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type);
    }

    /**
     * Only takes a process-wide lock, so there is no cancelTransaction and no rollback, unlike
     * Realm.
     */
    public void beginTransaction() {
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        WRITE_LOCK.unlock();
    }

    /**
     * Works outside a transaction and never rejects a duplicate primary key, whereas Realm throws
     * in both cases.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return STORE.manage(object);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return STORE.manage(object);
    }

    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = new Realm();
                realm.beginTransaction();
                try {
                    transaction.execute(realm);
                } finally {
                    realm.commitTransaction();
                    realm.close();
                }
                if (onSuccess != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.onSuccess();
                        }
                    });
                }
            }
        });
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
