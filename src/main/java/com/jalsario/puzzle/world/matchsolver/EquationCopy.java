/*
 * Wraps a MatchEquation rebuilt from the given one through Gson, so MatchSolver can flip match
 * states on the copy while the caller's equation keeps its own match objects.
 */
package com.jalsario.puzzle.world.matchsolver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsario.puzzle.world.model.match.MatchEquation;

import java.lang.reflect.Type;

public class EquationCopy {

    private MatchEquation equation;

    public EquationCopy(MatchEquation equation) {
        // Deep copy through a JSON round trip
        Gson gson = new Gson();
        Type type = new TypeToken<MatchEquation>() {
        }.getType();
        this.equation = gson.fromJson(gson.toJson(equation, type), type);
    }

    public MatchEquation getEquation() {
        return equation;
    }

}
