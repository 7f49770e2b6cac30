/*
 * Stores one linear equation as a defining variable, a constant and a sparse list of variable and
 * coefficient pairs held in parallel arrays. Adding a variable also registers this row as a client
 * of that variable, which is how a variable can later reach every row that holds it. Coefficients
 * that cancel to near zero drop out of the list. updateFromRow and updateFromFinalVariable rewrite
 * the row by substitution, and pickPivot picks the most negative unflagged coefficient.
 */
package solver;

import java.util.Arrays;

/**
 * A row of the system: variable = constantValue + sum of value x variable over rowVariables.
 */
public class ArrayRow {
    /** The variable this row defines, or null. */
    public SolverVariable variable;

    public float constantValue;

    public RowVariables rowVariables;

    public ArrayRow(final Config config) {
        this.rowVariables = new RowVariables();
    }

    /**
     * The row's variables and their values, in the order they were added.
     */
    public final class RowVariables {
        /**
         * values[i] belongs to variables[i]. Only the first size slots are live, and both arrays
         * start with capacity 8 and grow together.
         */
        private SolverVariable[] variables = new SolverVariable[8];
        private float[] values = new float[8];
        private int size;

        public int getCurrentSize() {
            return size;
        }

        public SolverVariable getVariable(final int i) {
            return variables[i];
        }

        public float getVariableValue(final int i) {
            return values[i];
        }

        /** Adds value to the variable's value; a sum that falls under 0.0001 removes it. */
        public void add(final SolverVariable variable, final float value) {
            int i = indexOf(variable);
            if (i < 0) {
                // When full, both arrays double together (8, 16, 32...) so the indices stay
                // paired.
                if (size == variables.length) {
                    variables = Arrays.copyOf(variables, size * 2);
                    values = Arrays.copyOf(values, size * 2);
                }
                i = size++;
                variables[i] = variable;
                values[i] = 0.0f;
                // The row registers as a client only when the variable is new to it; adding to an
                // existing entry does not register it again.
                variable.addClient(ArrayRow.this);
            }
            values[i] += value;
            // Even a new entry can be dropped at once. For example, adding 0 for an absent
            // variable inserts it, the sum stays 0, and it is removed again.
            if (Math.abs(values[i]) < 0.0001f) {
                remove(variable);
            }
        }

        /** Removes the variable and returns its value, 0 when absent. */
        public float remove(final SolverVariable variable) {
            int i = indexOf(variable);
            if (i < 0) {
                return 0.0f;
            }
            float value = values[i];
            size--;
            // Shifting the tail left keeps insertion order. Removing b from [a, b, c] leaves [a,
            // c], and the freed slot is nulled.
            System.arraycopy(variables, i + 1, variables, i, size - i);
            System.arraycopy(values, i + 1, values, i, size - i);
            variables[size] = null;
            return value;
        }

        /**
         * Matches by identity with a linear scan, so equal but distinct variable objects count as
         * different entries.
         */
        private int indexOf(final SolverVariable variable) {
            for (int i = 0; i < size; i++) {
                if (variables[i] == variable) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Substitutes the given row's defining variable in this row by that row's definition.
     */
    public void updateFromRow(final LinearSystem system, final ArrayRow row, final boolean removeFromDefinition) {
        if (row.variable == null) {
            return;
        }
        // remove returns 0 when the variable is absent, and stored values are never near zero, so
        // 0 here means there is nothing to substitute.
        float value = rowVariables.remove(row.variable);
        if (value == 0.0f) {
            return;
        }
        // Worked example: this row holds 2x, and row defines x = 3 + y. The constant gains 3 × 2 =
        // 6, and y gains 1 × 2 = 2 through add, which may merge with an existing y or cancel it.
        constantValue += row.constantValue * value;
        for (int i = 0; i < row.rowVariables.getCurrentSize(); i++) {
            rowVariables.add(row.rowVariables.getVariable(i), row.rowVariables.getVariableValue(i) * value);
        }
    }

    /**
     * Folds a variable that became constant into constantValue and drops it from the row.
     */
    public void updateFromFinalVariable(final LinearSystem system, final SolverVariable variable,
                                        final boolean removeFromDefinition) {
        // An absent variable makes remove return 0, so the constant is unchanged.
        constantValue += rowVariables.remove(variable) * variable.constant;
    }

    /**
     * The variable with the most negative value whose id is not flagged, or null.
     */
    public SolverVariable pickPivot(final boolean[] avoid) {
        SolverVariable pivot = null;
        // Starting at 0 admits only negative coefficients. The strict < keeps the earlier of two
        // equal values.
        float best = 0.0f;
        for (int i = 0; i < rowVariables.getCurrentSize(); i++) {
            SolverVariable candidate = rowVariables.getVariable(i);
            // avoid is indexed by variable id, so it must be longer than the largest id in the
            // row.
            if (!avoid[candidate.id] && rowVariables.getVariableValue(i) < best) {
                best = rowVariables.getVariableValue(i);
                pivot = candidate;
            }
        }
        return pivot;
    }

    public boolean isEmpty() {
        return rowVariables.getCurrentSize() == 0;
    }
}
