/*
 * Keeps a solver goal row as a list of variables in ascending id order, each with nine
 * coefficients compared from index 8 down, so a higher index weighs more. addVariable and
 * removeVariable maintain the list and each variable's inGoal flag, updateFromRow folds a defining
 * row into the goal, and pickPivot picks the variable with the smallest coefficient vector. One
 * VariableCursor field is reused to point at the variable in hand.
 */
package solver;

import java.util.Arrays;
import java.util.Comparator;

public final class PriorityGoalRow extends ArrayRow {
    public int size;

    public VariableCursor cursor;

    public SolverVariable[] variables;

    /** Scratch copy used while sorting the variables by id. */
    public SolverVariable[] sortedVariables;

    /**
     * Points at one variable of the goal row and prints its coefficients.
     */
    public final class VariableCursor {
        public SolverVariable variable;

        /**
         * Prints the nine coefficients, index 0 first, then the variable's id; with no variable
         * set it prints "[ ] null".
         */
        @Override
        public final String toString() {
            String str = "[ ";
            if (this.variable != null) {
                for (int i = 0; i < 9; i++) {
                    str += this.variable.coefficients[i] + " ";
                }
            }
            return str + "] " + this.variable;
        }
    }

    @Override
    public final SolverVariable pickPivot(final boolean[] avoid) {
        // Compare the coefficients from the highest index down and keep the smallest candidate;
        // the first candidate needs a negative leading coefficient.
        int best = -1;
        for (int i = 0; i < this.size; i++) {
            SolverVariable var = this.variables[i];
            // Variables whose id is flagged in avoid are never chosen.
            if (avoid[var.id]) {
                continue;
            }
            this.cursor.variable = var;
            if (best == -1) {
                // Zeros are skipped from the top; a vector that is all zero, or whose highest
                // nonzero entry is positive, never becomes the first pick.
                for (int n = 8; n >= 0; n--) {
                    float v = this.cursor.variable.coefficients[n];
                    if (v > 0.0f) {
                        break;
                    }
                    if (v < 0.0f) {
                        best = i;
                        break;
                    }
                }
            } else {
                SolverVariable other = this.variables[best];
                // The first differing index from 8 down decides; e.g. best has index 8 = 0 and
                // index 7 = -2, the candidate has 0 and -3, so the candidate wins.
                for (int n = 8; n >= 0; n--) {
                    float o = other.coefficients[n];
                    float v = this.cursor.variable.coefficients[n];
                    if (v == o) {
                        continue;
                    } else {
                        if (v < o) {
                            best = i;
                        }
                        break;
                    }
                }
            }
        }
        // Null when every variable is avoided or none has a negative highest nonzero coefficient.
        if (best == -1) {
            return null;
        }
        return this.variables[best];
    }

    /**
     * For each entry of row with value v, definition's coefficients times v are added to a goal
     * member or written into a new member, and the goal constant grows.
     */
    @Override
    public final void updateFromRow(final LinearSystem system, final ArrayRow row, final boolean removeFromDefinition) {
        SolverVariable definition = row.variable;
        if (definition == null) {
            return;
        }
        ArrayRow.RowVariables variableToValueMap = row.rowVariables;
        int count = variableToValueMap.getCurrentSize();
        for (int i = 0; i < count; i++) {
            SolverVariable variable = variableToValueMap.getVariable(i);
            float value = variableToValueMap.getVariableValue(i);
            this.cursor.variable = variable;
            boolean addToGoal;
            if (this.cursor.variable.inGoal) {
                // if in the goal, just add to the goal directly.
                addToGoal = false;
                boolean removeFromGoal = true;
                for (int j = 0; j < 9; j++) {
                    this.cursor.variable.coefficients[j] += definition.coefficients[j] * value;
                    // Results within 0.0001 of zero snap to 0, and a member whose nine entries all
                    // snap leaves the goal; e.g. 0.5 plus 1 × -0.49995 gives 0.00005, which
                    // becomes 0.
                    if (Math.abs(this.cursor.variable.coefficients[j]) < 0.0001f) {
                        this.cursor.variable.coefficients[j] = 0.0f;
                    } else {
                        removeFromGoal = false;
                    }
                }
                if (removeFromGoal) {
                    removeVariable(this.cursor.variable);
                }
            } else {
                // A variable not yet in the goal has its coefficients overwritten rather than
                // added to, and it joins the goal even if every product snapped to 0.
                for (int j = 0; j < 9; j++) {
                    if (definition.coefficients[j] != 0.0f) {
                        float amount = definition.coefficients[j] * value;
                        if (Math.abs(amount) < 0.0001f) {
                            amount = 0.0f;
                        }
                        this.cursor.variable.coefficients[j] = amount;
                    } else {
                        this.cursor.variable.coefficients[j] = 0.0f;
                    }
                }
                addToGoal = true;
            }
            if (addToGoal) {
                addVariable(variable);
            }
            // Added once per entry: with row.constantValue 2 and entry values 1 and 3, the goal
            // constant grows by 2 + 6 = 8.
            constantValue += row.constantValue * value;
        }
        // Clears definition's inGoal flag; if definition is not in the list, nothing changes.
        removeVariable(definition);
    }

    /**
     * Add the variable to the goal priority row
     *
     * @param variable the variable to add
     */
    public final void addVariable(final SolverVariable variable) {
        if ((this.size + 1) > this.variables.length) {
            this.variables = Arrays.copyOf(this.variables, this.variables.length * 2);
            this.sortedVariables = Arrays.copyOf(this.variables, this.variables.length * 2);
        }
        this.variables[this.size] = variable;
        this.size++;
        // Sorting runs only when the new id is below the previous last id; e.g. 3, 7 plus 5 gives
        // 3, 7, 5, sorted in sortedVariables to 3, 5, 7 and copied back.
        if ((this.size > 1) && (this.variables[this.size - 2].id > variable.id)) {
            for (int i = 0; i < this.size; i++) {
                this.sortedVariables[i] = this.variables[i];
            }
            Arrays.sort(this.sortedVariables, 0, this.size, new Comparator<SolverVariable>() {
                @Override
                public int compare(final SolverVariable first, final SolverVariable second) {
                    return first.id - second.id;
                }
            });
            for (int i = 0; i < this.size; i++) {
                this.variables[i] = this.sortedVariables[i];
            }
        }
        // Marks membership and registers this row as a client; addClient skips a row already
        // registered.
        variable.inGoal = true;
        variable.addClient(this);
    }

    /**
     * Remove the variable from the goal priority row
     *
     * @param variable the variable to remove
     */
    public final void removeVariable(final SolverVariable variable) {
        // Matches by identity and shifts later entries left, so id order holds; a variable not in
        // the list changes nothing, its inGoal flag included.
        for (int i = 0; i < this.size; i++) {
            if (this.variables[i] == variable) {
                for (int j = i; j < this.size - 1; j++) {
                    this.variables[j] = this.variables[j + 1];
                }
                this.size--;
                variable.inGoal = false;
                return;
            }
        }
    }

    @Override
    public final boolean isEmpty() {
        return this.size == 0;
    }

    @Override
    public final String toString() {
        String str = " goal -> (" + this.constantValue + ") : ";
        for (int i = 0; i < this.size; i++) {
            SolverVariable variable = this.variables[i];
            this.cursor.variable = variable;
            str += this.cursor + " ";
        }
        return str;
    }

    /**
     * Constructor
     *
     * @param config representation configuration
     */
    public PriorityGoalRow(final Config config) {
        super(config);
        this.size = 0;
        this.cursor = new VariableCursor();
        this.variables = new SolverVariable[128];
        this.sortedVariables = new SolverVariable[128];
    }
}
