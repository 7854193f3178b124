/*
 * Searches by brute force for a match-puzzle answer over the Match objects of the given equations.
 * solve pools the matches from each equation's operands and result, plus the operator's match when
 * the operator type is 0 or 1. It then changes match states in place for the chosen mode and
 * count, and re-checks every equation after each trial. A failed trial is undone before the next
 * one, so on an empty result all pooled objects are back in their starting states. An operator's
 * type follows its match: state 0 sets type 1, and state 1 sets type 0.
 */
package com.jalsario.puzzle.world.matchsolver;

import com.jalsario.puzzle.world.model.match.Match;
import com.jalsario.puzzle.world.model.match.MatchEquation;
import com.jalsario.puzzle.world.model.match.MatchOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds no state of its own; all work happens in the static solve method, which mutates the
 * EquationCopy objects passed to it.
 */
public class MatchSolver {

    /**
     * Removes (mode 0), adds (mode 1) or moves (mode 2) one or two matches until one of the
     * equations becomes correct. Returns that equation's string result, or an empty string.
     */
    public static String solve(List<EquationCopy> equations, int textureIndex, int line1, int line0, int line2) {
        // One flat pool across all equations, so a move may take a match from one equation and
        // place it in another; after the sort below, trials follow the order of this list.
        List<Match> matches = new ArrayList<>();
        // Only the operators whose match joined the pool, so their type can be switched whenever
        // that match's state changes.
        List<MatchOperator> operators = new ArrayList<>();

        for (EquationCopy e : equations) {

            MatchEquation eq = e.getEquation();
            // Each operand and the result hold digits as 3 by 3 grids of matches. The first digit
            // grid is indexed with no null check, and null cells inside a grid are skipped.
            Match[][] first = eq.getFirst().getFirstDigit();
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if (first[i][j] != null) {
                        matches.add(first[i][j]);
                    }
                }
            }

            // The second digit grid of each operand and of the result may be null, and is then
            // skipped entirely; the other grids below follow the same pattern.
            first = eq.getFirst().getSecondDigit();
            if (first != null) {
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        if (first[i][j] != null) {
                            matches.add(first[i][j]);
                        }
                    }
                }
            }

            first = eq.getSecond().getFirstDigit();
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if (first[i][j] != null) {
                        matches.add(first[i][j]);
                    }
                }
            }

            first = eq.getSecond().getSecondDigit();
            if (first != null) {
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        if (first[i][j] != null) {
                            matches.add(first[i][j]);
                        }
                    }
                }
            }

            first = eq.getResult().getFirstDigit();
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if (first[i][j] != null) {
                        matches.add(first[i][j]);
                    }
                }
            }

            first = eq.getResult().getSecondDigit();
            if (first != null) {
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        if (first[i][j] != null) {
                            matches.add(first[i][j]);
                        }
                    }
                }
            }

            // An operator of type 0 or 1 adds its match to the pool; an operator of any other type
            // is left out, so its match is never changed.
            if (eq.getOperator().getType() == 0
                    || eq.getOperator().getType() == 1) {
                matches.add(eq.getOperator().getMatch());
                operators.add(eq.getOperator());
            }

        }

        // Orders by state ascending; the reverse below turns this into highest state first, so
        // trials begin with the state-1 matches.
        Collections.sort(matches, new Comparator<Match>() {
            @Override
            public int compare(Match o1, Match o2) {
                return o1.getState() - o2.getState();
            }
        });

        // Reversing after the stable sort also flips the order within equal states: states [0, 1,
        // 0, 1] for a, b, c, d sort to a, c, b, d and end as d, b, c, a.
        Collections.reverse(matches);

        // textureIndex picks the mode, and only its own count is read: 2 uses line2, 1 uses line1,
        // 0 uses line0. A count other than 1 or 2, or any other textureIndex, runs no trial and
        // falls through to the empty string.
        if (textureIndex == 2) {
            if (line2 == 1) {
                // Single move: each state-1 match in turn is set to 0, then every other state-0
                // match in turn is set to 1, giving one trial per pair.
                for (int i = 0; i < matches.size(); i++) {
                    Match currentMatch = matches.get(i);
                    if (currentMatch.getState() != 1) {
                        continue;
                    }
                    // Each state change is mirrored on any tracked operator whose match equals
                    // this one; without it the operator type would fall out of step with its
                    // match.
                    currentMatch.setState(0);
                    for (MatchOperator operator : operators) {
                        if (operator.getMatch().equals(currentMatch)) {
                            operator.setType(1);
                        }
                    }
                    // The j != i test stops the match just set to 0 from being set back to 1,
                    // which would be no move at all.
                    for (int j = 0; j < matches.size(); j++) {
                        if (j != i) {
                            Match match = matches.get(j);
                            if (match.getState() == 0) {
                                match.setState(1);
                                for (MatchOperator operator : operators) {
                                    if (operator.getMatch().equals(match)) {
                                        operator.setType(0);
                                    }
                                }
                                // The first equation in list order that is correct gives the
                                // result. Returning here skips the undo steps, so the copies keep
                                // this trial's states.
                                for (EquationCopy e : equations) {
                                    if (e.getEquation().isCorrect()) {
                                        return e.getEquation().getStringResult();
                                    }
                                }
                                // Undoing the target before the next one means each trial differs
                                // from the starting layout only by currentMatch and one target.
                                match.setState(0);
                                for (MatchOperator operator : operators) {
                                    if (operator.getMatch().equals(match)) {
                                        operator.setType(1);
                                    }
                                }
                            }
                        }
                    }
                    // currentMatch is restored only after every target has been tried, so the pool
                    // is back to its starting states when the outer loop moves on.
                    currentMatch.setState(1);
                    for (MatchOperator operator : operators) {
                        if (operator.getMatch().equals(currentMatch)) {
                            operator.setType(0);
                        }
                    }
                }
            }
            if (line2 == 2) {
                // Two-match move: m1 and m2 are set to 0, then m3 and m4 are set to 1, and the
                // equations are checked only once all four changes are in place. The pairs are
                // ordered, so the same two matches are tried as (m1, m2) and as (m2, m1).
                for (int i = 0; i < matches.size(); i++) {
                    Match m1 = matches.get(i);
                    if (m1.getState() == 1) {
                        m1.setState(0);
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(m1)) {
                                operator.setType(1);
                            }
                        }
                        for (int j = 0; j < matches.size(); j++) {
                            Match m2 = matches.get(j);
                            // The state test alone excludes m1, which is already 0 here, so no
                            // index test is needed.
                            if (m2.getState() == 1) {
                                m2.setState(0);
                                for (MatchOperator operator : operators) {
                                    if (operator.getMatch().equals(m2)) {
                                        operator.setType(1);
                                    }
                                }
                                for (int k = 0; k < matches.size(); k++) {
                                    Match m3 = matches.get(k);
                                    // m3 and m4 come from all state-0 matches, which now include
                                    // m1 and m2, so a trial may put a removed match back.
                                    if (m3.getState() == 0) {
                                        m3.setState(1);
                                        for (MatchOperator operator : operators) {
                                            if (operator.getMatch().equals(m3)) {
                                                operator.setType(0);
                                            }
                                        }
                                        for (int l = 0; l < matches.size(); l++) {
                                            Match m4 = matches.get(l);
                                            // m3 is already 1 at this point, so it is never picked
                                            // again as m4.
                                            if (m4.getState() == 0) {
                                                m4.setState(1);
                                                for (MatchOperator operator : operators) {
                                                    if (operator.getMatch().equals(m4)) {
                                                        operator.setType(0);
                                                    }
                                                }
                                                for (EquationCopy e : equations) {
                                                    if (e.getEquation().isCorrect()) {
                                                        return e.getEquation().getStringResult();
                                                    }
                                                }
                                                m4.setState(0);
                                                for (MatchOperator operator : operators) {
                                                    if (operator.getMatch().equals(m4)) {
                                                        operator.setType(1);
                                                    }
                                                }
                                            }
                                        }
                                        // Undoing in reverse order of the changes (m4, then m3,
                                        // m2, m1) keeps each loop's state filter correct for its
                                        // next pass.
                                        m3.setState(0);
                                        for (MatchOperator operator : operators) {
                                            if (operator.getMatch().equals(m3)) {
                                                operator.setType(1);
                                            }
                                        }
                                    }
                                }
                                m2.setState(1);
                                for (MatchOperator operator : operators) {
                                    if (operator.getMatch().equals(m2)) {
                                        operator.setType(0);
                                    }
                                }
                            }
                        }
                        m1.setState(1);
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(m1)) {
                                operator.setType(0);
                            }
                        }
                    }
                }
            }
        }


        // Add mode only sets matches from state 0 to state 1 and never removes any.
        if (textureIndex == 1) {
            if (line1 == 1) {
                // Single add: each state-0 match is set to 1 alone, the equations are checked, and
                // the match is set back to 0.
                for (int i = 0; i < matches.size(); i++) {
                    Match match = matches.get(i);
                    if (match.getState() == 0) {
                        match.setState(1);
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(match)) {
                                operator.setType(0);
                            }
                        }
                        for (EquationCopy e : equations) {
                            if (e.getEquation().isCorrect()) {
                                return e.getEquation().getStringResult();
                            }
                        }
                        match.setState(0);
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(match)) {
                                operator.setType(1);
                            }
                        }
                    }
                }
            }
            if (line1 == 2) {
                // Two adds: m1 is set to 1, then each other state-0 match is tried as m2; m1's new
                // state already keeps it out of the inner loop.
                for (int i = 0; i < matches.size(); i++) {
                    Match m1 = matches.get(i);
                    if (m1.getState() == 0) {
                        m1.setState(1);
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(m1)) {
                                operator.setType(0);
                            }
                        }
                        for (int j = 0; j < matches.size(); j++) {
                            Match m2 = matches.get(j);
                            if (m2.getState() == 0) {
                                m2.setState(1);
                                for (MatchOperator operator : operators) {
                                    if (operator.getMatch().equals(m2)) {
                                        operator.setType(0);
                                    }
                                }
                                for (EquationCopy e : equations) {
                                    if (e.getEquation().isCorrect()) {
                                        return e.getEquation().getStringResult();
                                    }
                                }
                                m2.setState(0);
                                for (MatchOperator operator : operators) {
                                    if (operator.getMatch().equals(m2)) {
                                        operator.setType(1);
                                    }
                                }
                            }
                        }
                        // m1 is reset only after every m2 has been tried, so the next m1 starts
                        // from the original layout.
                        m1.setState(0);
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(m1)) {
                                operator.setType(1);
                            }
                        }
                    }
                }
            }
        }

        // Remove mode mirrors add mode: it sets state-1 matches to 0, one or two at a time, and
        // never adds any.
        if (textureIndex == 0) {
            if (line0 == 1) {
                // Single removal: each state-1 match is set to 0 alone, the equations are checked,
                // and the match is restored.
                for (int i = 0; i < matches.size(); i++) {
                    Match match = matches.get(i);
                    if (match.getState() == 1) {
                        match.setState(0);
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(match)) {
                                operator.setType(1);
                            }
                        }
                        for (EquationCopy e : equations) {
                            if (e.getEquation().isCorrect()) {
                                return e.getEquation().getStringResult();
                            }
                        }
                        match.setState(1);
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(match)) {
                                operator.setType(0);
                            }
                        }
                    }
                }
            }
            if (line0 == 2) {
                // Two removals: m1 is set to 0, then each other state-1 match is tried as m2; m1's
                // new state keeps it out of the inner loop.
                for (int i = 0; i < matches.size(); i++) {
                    Match m1 = matches.get(i);
                    if (m1.getState() == 1) {
                        m1.setState(0);
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(m1)) {
                                operator.setType(1);
                            }
                        }
                        for (int j = 0; j < matches.size(); j++) {
                            Match m2 = matches.get(j);
                            if (m2.getState() == 1) {
                                m2.setState(0);
                                for (MatchOperator operator : operators) {
                                    if (operator.getMatch().equals(m2)) {
                                        operator.setType(1);
                                    }
                                }
                                for (EquationCopy e : equations) {
                                    if (e.getEquation().isCorrect()) {
                                        return e.getEquation().getStringResult();
                                    }
                                }
                                m2.setState(1);
                                for (MatchOperator operator : operators) {
                                    if (operator.getMatch().equals(m2)) {
                                        operator.setType(0);
                                    }
                                }
                            }
                        }
                        m1.setState(1);
                        for (MatchOperator operator : operators) {
                            if (operator.getMatch().equals(m1)) {
                                operator.setType(0);
                            }
                        }
                    }
                }
            }
        }


        // Reached when no trial made an equation correct, when the pool is empty, or when the mode
        // and count run no trials; each change made by a trial has been undone by then.
        return "";
    }

}
