package com.telmezo.lib.waveform;

import android.util.Pair;

import com.telmezo.lib.util.SafeCollection;

import java.util.Arrays;

/**
 * This class provides a base implementation of a WaveformProvider.
 */
public class WaveformBaseProvider implements WaveformProvider {

    /**
     * Points buffer. The buffer is rotating and the list and active arrays start at the offset
     * index and goes around back to offset - 1
     */
    protected final double[] _points;
    protected final boolean[] _actives;
    private final SafeCollection<WaveformProviderListener> _listeners;

    private int _index;

    public WaveformBaseProvider(int numPoints) {
        _points = new double[numPoints];
        _actives = new boolean[numPoints];
        _listeners = new SafeCollection<>();

        // Starting at numPoints means the first _addPoint writes the last slot, and getPoints then
        // copies the whole array in one piece.
        _index = numPoints;
    }

    @Override
    public void addListener(WaveformProviderListener listener) {
        _listeners.add(listener);
    }

    @Override
    public void removeListener(WaveformProviderListener listener) {
        _listeners.remove(listener);
    }

    @Override
    public Pair<double[], boolean[]> getPoints() {
        double[] outputPoints = new double[_points.length];
        boolean[] outputActives = new boolean[_actives.length];

        // Copy the rotating buffer points to the final array
        if (_index < _points.length) {
            System.arraycopy(_points, _index, outputPoints, 0, _points.length - _index);
            System.arraycopy(_actives, _index, outputActives, 0, _actives.length - _index);
        }
        if (_index > 0) {
            System.arraycopy(_points, 0, outputPoints, _points.length - _index, _index);
            System.arraycopy(_actives, 0, outputActives, _actives.length - _index, _index);
        }

        return new Pair<>(outputPoints, outputActives);
    }

    @Override
    public Pair<double[], boolean[]> getScaledPoints(int num) {
        throw new IllegalStateException("Feature not implemented");
    }

    /**
     * Reset all the points to 0.
     */
    protected final void _resetPoints() {
        // _index is left unchanged, so later writes keep the current rotation.
        Arrays.fill(_points, 0);
        Arrays.fill(_actives, false);
    }

    /**
     * Set the provider points to the 'points' and 'actives' arrays.
     */
    protected final void _setPoints(double[] points, boolean[] actives) {
        if (points == null || actives == null || points.length != actives.length) {
            throw new IllegalArgumentException("Points and actives arrays should have the same length");
        }

        _resetPoints();

        final int length = Math.min(_points.length, points.length);
        // Points go at the tail, so setting _index to the offset makes getPoints return them
        // first, followed by zeros. If the input is longer than the buffer, only its leading
        // entries are kept.
        final int offset = _points.length - length;

        System.arraycopy(points, 0, _points, offset, length);
        System.arraycopy(actives, 0, _actives, offset, length);

        _index = offset;

        // Listeners receive the arrays as passed in, not the truncated buffer contents.
        for (WaveformProviderListener listener : _listeners) {
            listener.onWaveformChange(points, actives);
        }
    }

    /**
     * Add a single point value to the buffer.
     *
     * @param value
     */
    protected final void _addPoint(double value, boolean active) {
        // Decrement the writing index and if the index is at the base of
        // the array wrap it to the buffer size (ie. 100, 99, 98, ..., 0, 99, 98, ...)
        _index = _index > 0 ? _index - 1 : _points.length - 1;
        _points[_index] = value;
        _actives[_index] = active;

        for (WaveformProviderListener listener : _listeners) {
            listener.onWaveformPoint(value, active);
        }
    }
}
