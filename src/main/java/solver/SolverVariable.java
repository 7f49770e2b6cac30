/*
 * Holds one solver variable: an id used for ordering and printing, nine priority coefficients, a
 * constant, and the list of rows that reference it. Rows register through addClient; setConstant
 * and updateClients notify each registered row and then empty the list. reset blanks the object
 * for reuse.
 */
package solver;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    /**
     * Stays -1 until assigned; compareTo and toString read it.
     */
    public int id;
    public float[] scratch;
    public int clientCount;
    public int usages;
    public int type;
    public int generation;
    public ArrayRow[] clients;
    public int index;
    public boolean isConstant;

    /** Whether the variable is currently part of a goal row. */
    public boolean inGoal;

    public float[] coefficients;
    public float constant;

    public SolverVariable(final int type) {
        this.id = -1;
        this.index = -1;
        this.usages = 0;
        this.isConstant = false;
        this.scratch = new float[9];
        this.coefficients = new float[9];
        // Starts with 16 slots and doubles when full.
        this.clients = new ArrayRow[16];
        this.clientCount = 0;
        this.generation = 0;
        this.type = type;
    }

    /**
     * A row already present is skipped, so each appears once.
     */
    public final void addClient(final ArrayRow arrayRow) {
        for (int i = 0; i < this.clientCount; i++) {
            if (this.clients[i] == arrayRow) {
                return;
            }
        }
        if (this.clientCount >= this.clients.length) {
            this.clients = Arrays.copyOf(this.clients, this.clients.length * 2);
        }
        this.clients[this.clientCount] = arrayRow;
        this.clientCount++;
    }

    public final void removeClient(final ArrayRow arrayRow) {
        for (int i = 0; i < this.clientCount; i++) {
            if (this.clients[i] == arrayRow) {
                for (int j = i; j < this.clientCount - 1; j++) {
                    this.clients[j] = this.clients[j + 1];
                }
                this.clientCount--;
                return;
            }
        }
    }

    /**
     * The type becomes 5 rather than the constructor's value; client slots are nulled, while
     * scratch and the array sizes are kept.
     */
    public final void reset() {
        this.type = 5;
        this.usages = 0;
        this.id = -1;
        this.index = -1;
        this.constant = 0.0f;
        this.isConstant = false;
        for (int i = 0; i < this.clientCount; i++) {
            this.clients[i] = null;
        }
        this.clientCount = 0;
        this.generation = 0;
        this.inGoal = false;
        Arrays.fill(this.coefficients, 0.0f);
    }

    @Override
    public final String toString() {
        return Integer.toString(this.id);
    }

    @Override
    public final int compareTo(final Object o) {
        // Id difference; e.g. ids 3 and 7 give -4.
        return this.id - ((SolverVariable)o).id;
    }

    /**
     * Turn the variable into a constant variable and notify the rows referencing it.
     *
     * @param linearSystem representation system
     * @param value        value of the constant
     */
    public final void setConstant(final LinearSystem linearSystem, final float value) {
        this.constant = value;
        this.isConstant = true;
        // The count is read before the loop and clientCount is zeroed after it, so each row
        // registered at the start is notified once.
        int count = this.clientCount;
        this.index = -1;
        for (int i = 0; i < count; i++) {
            this.clients[i].updateFromFinalVariable(linearSystem, this, false);
        }
        this.clientCount = 0;
    }

    /**
     * Update the clients where the variable is referenced, given the change.
     *
     * @param linearSystem representation system
     * @param conditionRow constraint row changing
     */
    public final void updateClients(final LinearSystem linearSystem, final ArrayRow conditionRow) {
        // Each client receives updateFromRow with conditionRow, then the list is emptied until
        // rows register again.
        int count = this.clientCount;
        for (int i = 0; i < count; i++) {
            this.clients[i].updateFromRow(linearSystem, conditionRow, false);
        }
        this.clientCount = 0;
    }
}
