/*
 * Tests the solver's bookkeeping on hand-built variables and rows: PriorityGoalRow's pivot choice,
 * substitution and membership, and SolverVariable's constant folding, client updates and reset.
 * Variables get their ids and nine-slot coefficient arrays set directly. Rows are filled through
 * RowVariables.add, which also registers each row as a client of its variables, so setConstant and
 * updateClients can reach those rows.
 */
package solver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SolverTest {
    private final LinearSystem system = new LinearSystem();
    private final PriorityGoalRow goal = new PriorityGoalRow(new Config());

    /**
     * Copies the given values into the leading coefficient slots; the remaining slots stay 0.
     */
    private static SolverVariable variable(int id, float... coefficients) {
        SolverVariable v = new SolverVariable(0);
        v.id = id;
        System.arraycopy(coefficients, 0, v.coefficients, 0, coefficients.length);
        return v;
    }

    /**
     * Arguments alternate between a variable and its Float value, and every add registers this row
     * as that variable's client.
     */
    private ArrayRow row(SolverVariable defined, float constant, Object... variablesAndValues) {
        ArrayRow row = new ArrayRow(new Config());
        row.variable = defined;
        row.constantValue = constant;
        for (int i = 0; i < variablesAndValues.length; i += 2) {
            row.rowVariables.add((SolverVariable) variablesAndValues[i], (Float) variablesAndValues[i + 1]);
        }
        return row;
    }

    /**
     * Coefficients are compared from slot 8 downward. positive loses at slot 8 despite its -9 at
     * slot 7. smaller's -3 beats first's -2 at slot 7. lowerOnlyBelow's -100 at slot 6 never
     * counts, since its -1 already loses at slot 7. Once only positive is left, no pivot is
     * returned.
     */
    @Test
    public void goalPivotIsTheSmallestFromIndexEightDown() {
        SolverVariable positive = variable(0, 0, 0, 0, 0, 0, 0, 0, -9, 1);
        SolverVariable first = variable(1, 0, 0, 0, 0, 0, 0, 0, -2);
        SolverVariable lowerOnlyBelow = variable(2, 0, 0, 0, 0, 0, 0, -100, -1);
        SolverVariable smaller = variable(3, 0, 0, 0, 0, 0, 0, 0, -3);
        SolverVariable flagged = variable(4, 0, 0, 0, 0, 0, 0, 0, -5);
        for (SolverVariable v : new SolverVariable[] {positive, first, lowerOnlyBelow, smaller, flagged}) {
            goal.addVariable(v);
        }
        boolean[] avoid = new boolean[5];
        avoid[4] = true;
        assertSame(smaller, goal.pickPivot(avoid));
        avoid[3] = true;
        assertSame(first, goal.pickPivot(avoid));
        avoid[1] = true;
        avoid[2] = true;
        assertNull(goal.pickPivot(avoid));
    }

    @Test
    public void goalSubstitutesARowForItsDefiningVariable() {
        SolverVariable defined = variable(0, 2, 1);
        SolverVariable kept = variable(1, 1);
        SolverVariable cancelled = variable(2, -6, -3);
        SolverVariable fresh = variable(3, 0, 0, 0, 0, 0, 9);
        goal.addVariable(defined);
        goal.addVariable(kept);
        goal.addVariable(cancelled);
        // Each variable in the row gains defined's coefficients times its row value. kept becomes
        // [1] + 3×[2,1] = [7,3]. cancelled becomes [-6,-3] + 3×[2,1] = 0 and leaves the goal.
        // fresh was not in the goal, so it starts from 0.5×[2,1] = [1,0.5] and its own 9 is
        // discarded.
        goal.updateFromRow(system, row(defined, 4, kept, 3f, cancelled, 3f, fresh, 0.5f), false);
        assertArrayEquals(new float[] {7, 3, 0, 0, 0, 0, 0, 0, 0}, kept.coefficients, 0f);
        assertArrayEquals(new float[] {1, 0.5f, 0, 0, 0, 0, 0, 0, 0}, fresh.coefficients, 0f);
        assertFalse(cancelled.inGoal);
        assertFalse(defined.inGoal);
        assertTrue(fresh.inGoal);
        assertEquals(2, goal.size);
        assertEquals(26f, goal.constantValue, 0f);

        // A row with no defining variable changes neither the size nor the constant.
        goal.updateFromRow(system, row(null, 4, kept, 3f), false);
        assertEquals(2, goal.size);
        assertEquals(26f, goal.constantValue, 0f);
    }

    @Test
    public void goalMembershipFollowsAddAndRemove() {
        // The ids are added in descending order, yet variables[129] holds id 129, so the goal
        // keeps its entries sorted by id.
        for (int id = 129; id >= 0; id--) {
            goal.addVariable(variable(id, id));
        }
        assertEquals(130, goal.size);
        SolverVariable last = goal.variables[129];
        assertTrue(last.inGoal);
        assertSame(goal, last.clients[0]);
        // toString prints each variable's nine coefficients followed by its id.
        assertTrue(goal.toString().startsWith(" goal -> (0.0) : [ 0.0 0.0"));
        assertTrue(goal.toString().endsWith("[ 129.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 ] 129 "));
        goal.removeVariable(last);
        assertFalse(last.inGoal);
        assertEquals(129, goal.size);
        assertFalse(goal.toString().contains(" 129 "));
    }

    /**
     * x = 5 folds into every client row. one becomes 1 + 2×5 = 11, and two becomes 0 + (-1)×5 =
     * -5. x leaves both rows and is left with no clients.
     */
    @Test
    public void setConstantFoldsTheValueIntoEveryRowHoldingTheVariable() {
        SolverVariable x = variable(0);
        SolverVariable y = variable(1);
        ArrayRow one = row(null, 1, x, 2f, y, 1f);
        ArrayRow two = row(null, 0, x, -1f);
        x.setConstant(system, 5);
        assertEquals(11f, one.constantValue, 0f);
        assertEquals(-5f, two.constantValue, 0f);
        assertEquals(1, one.rowVariables.getCurrentSize());
        assertSame(y, one.rowVariables.getVariable(0));
        assertTrue(two.isEmpty());
        assertEquals(0, x.clientCount);
    }

    @Test
    public void updateClientsSubstitutesOnceAndResetClears() {
        SolverVariable defined = variable(0, 1);
        SolverVariable x = variable(1, 2);
        ArrayRow plain = row(null, 0, defined, 2f);
        goal.addVariable(defined);
        goal.addVariable(x);
        // defined = 1 + 2x is substituted once into each client. plain's constant becomes 0 + 2×1
        // = 2 and x gets 2×2 = 4. In the goal, x becomes 2 + 1×2 = 4.
        defined.updateClients(system, row(defined, 1, x, 2f));
        assertEquals(0, defined.clientCount);
        assertArrayEquals(new float[] {4, 0, 0, 0, 0, 0, 0, 0, 0}, x.coefficients, 0f);
        assertEquals(2f, plain.constantValue, 0f);
        assertEquals(4f, plain.rowVariables.getVariableValue(0), 0f);
        assertSame(x, plain.rowVariables.getVariable(0));

        // reset sets the id to -1, takes x out of the goal, clears its clients and zeroes all nine
        // coefficients.
        x.reset();
        assertEquals(-1, x.id);
        assertFalse(x.inGoal);
        assertEquals(0, x.clientCount);
        assertArrayEquals(new float[9], x.coefficients, 0f);
    }
}
