/*
 * Runs one of two jobs on the owner, chosen by kind: kinds 0 and 1 both just call owner.b(), and
 * any other kind loads the current entry under locks and then advances it. The entry's status
 * field b picks owner.j or owner.c. The result goes to owner.g, and then to owner.k with an
 * exception or to owner.l.
 */
package app.installations;

import U0.d_2;
import U0.f_2;
import U0.l_2;

import com.google.android.gms.internal.measurement.q0_2;

import java.io.IOException;

public final class TokenRefreshRunnable implements Runnable {
    public final int kind;
    public final d_2 owner;

    public TokenRefreshRunnable(d_2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        if (kind == 0) {
            owner.b();
            return;
        }
        if (kind == 1) {
            owner.b();
            return;
        }
        V0.a_2 current;
        // Read the persisted entry under both the in-process and the cross-process lock.
        synchronized (d_2.l) {
            H0.f_2 app = owner.a;
            app.a();
            q0_2 lock = q0_2.a(app.a);
            try {
                // Releasing in finally frees the cross-process lock even if the read throws; a
                // null lock is simply skipped.
                current = owner.c.c();
            } finally {
                if (lock != null) {
                    lock.B();
                }
            }
        }

        try {
            // Status 5 or 3 goes to owner.j, otherwise l_2.a decides whether owner.c runs; if
            // neither applies the run ends with no further calls. An f_2 from either call goes to
            // owner.k with the entry as it was before the call.
            if (current.b == 5 || current.b == 3) {
                current = owner.j(current);
            } else if (l_2.a(current)) {
                current = owner.c(current);
            } else {
                return;
            }
        } catch (f_2 e) {
            owner.k(current, e);
            return;
        }

        owner.g(current);
        // After owner.g, status 4 also passes field a to owner.m. Status 5 then reports a fresh
        // f_2 and returns before the later checks. Statuses 1 and 2 report the retry IOException,
        // and every other status goes to owner.l.
        if (current.b == 4) {
            owner.m(current.a);
        }
        if (current.b == 5) {
            owner.k(current, new f_2());
            return;
        }
        if (current.b == 2 || current.b == 1) {
            owner.k(current, new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
        } else {
            owner.l(current);
        }
    }
}
