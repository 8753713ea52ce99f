/*
 * Stand-in for AniDroid (net.mediavrog.ani.AniSequence), which no registry serves: plays its
 * tweens one after another, each going on from where the field was left.
 */
package net.mediavrog.ani;

import java.util.ArrayList;
import java.util.List;

public class AniSequence implements Animation {

    private final List<Ani> steps = new ArrayList<Ani>();
    private int current;
    private boolean playing;
    private boolean paused;
    private boolean ended;

    public AniSequence() {
    }

    public void add(Ani ani) {
        steps.add(ani);
    }

    @Override
    public void start() {
        current = 0;
        paused = false;
        ended = steps.isEmpty();
        playing = !ended;
        if (playing) {
            steps.get(0).startFromCurrentValue();
        }
    }

    @Override
    public void calculate() {
        if (!playing) {
            return;
        }
        Ani step = steps.get(current);
        step.calculate();
        if (step.isEnded()) {
            current++;
            if (current < steps.size()) {
                steps.get(current).startFromCurrentValue();
            } else {
                current = steps.size() - 1;
                playing = false;
                ended = true;
            }
        }
    }

    /** Seeks over the steps' single plays laid end to end. */
    @Override
    public void seek(float value) {
        if (steps.isEmpty()) {
            return;
        }
        float total = 0f;
        for (Ani step : steps) {
            total += step.getDuration();
        }
        float time = Math.max(0f, Math.min(1f, value)) * total;
        int index = 0;
        while (index < steps.size() - 1 && time > steps.get(index).getDuration()) {
            Ani done = steps.get(index);
            done.startFromCurrentValue();
            done.seek(1f);
            time -= done.getDuration();
            index++;
        }
        Ani step = steps.get(index);
        step.startFromCurrentValue();
        step.seek(step.getDuration() > 0 ? time / step.getDuration() : 1f);
        if (!playing) {
            step.pause();
        }
        current = index;
        ended = false;
    }

    @Override
    public void pause() {
        if (playing) {
            steps.get(current).pause();
            playing = false;
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (paused) {
            steps.get(current).resume();
            playing = true;
            paused = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isEnded() {
        return ended;
    }

    @Override
    public Object getTarget() {
        return steps.isEmpty() ? null : steps.get(current).getTarget();
    }
}
