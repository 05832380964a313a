/*
 * getShapeCreater keeps a single instance and builds all sixteen shapes again whenever
 * infinitySpiral's array length no longer equals three times SettingsHandlerAFX.vertices. A
 * changed vertex setting therefore takes effect on the next call. Each Shape fills a flat x, y, z
 * float array by sampling one parametric form at f = i / points. So f runs from 0 to just below 1,
 * and t covers one full turn. Callers that still hold an old Shape keep its old point count.
 */
package magic.space.graphics;

import magic.space.animation.SettingsHandlerAFX;

/**
 * The point clouds of the constellation clusters, built with SettingsHandlerAFX.vertices points
 * each, and built again when that count changes. Every shape holds the same count, since the
 * visual reads the spiral's count for all of them. A cluster spans a few hundred to about a
 * thousand units around its own origin.
 */
public class ShapeCreaterMC
{
    private static ShapeCreaterMC shapeCreater;

    public final Shape infinitySpiral, sp2, sp3, sp4, sp5, allseeingeye, cosmicriddle, elongated,
            sp9, ellongatedeye, sp13, xshaped, passage_to_the_other_side, sp16, sp18, unpronouncable;

    public static ShapeCreaterMC getShapeCreater()
    {
        // For example, with vertices at 1000 the arrays hold 3000 floats. If the setting becomes
        // 2000, 3000 no longer matches 6000, so a new instance replaces the old one.
        if( shapeCreater == null || shapeCreater.infinitySpiral.vertices.length != SettingsHandlerAFX.vertices * 3 )
            shapeCreater = new ShapeCreaterMC( SettingsHandlerAFX.vertices );
        return shapeCreater;
    }

    private ShapeCreaterMC( int points )
    {
        // The second argument picks the form, from 0 to 15, in the order of the fields.
        infinitySpiral = new Shape( points, 0 );
        sp2 = new Shape( points, 1 );
        sp3 = new Shape( points, 2 );
        sp4 = new Shape( points, 3 );
        sp5 = new Shape( points, 4 );
        allseeingeye = new Shape( points, 5 );
        cosmicriddle = new Shape( points, 6 );
        elongated = new Shape( points, 7 );
        sp9 = new Shape( points, 8 );
        ellongatedeye = new Shape( points, 9 );
        sp13 = new Shape( points, 10 );
        xshaped = new Shape( points, 11 );
        passage_to_the_other_side = new Shape( points, 12 );
        sp16 = new Shape( points, 13 );
        sp18 = new Shape( points, 14 );
        unpronouncable = new Shape( points, 15 );
    }

    public static class Shape
    {
        /**
         * About 2.39996 radians, or 137.5 degrees. Turning each point by it spreads the points
         * evenly over a disc or sphere, without lines forming.
         */
        private static final double GOLDEN_ANGLE = Math.PI * ( 3 - Math.sqrt( 5 ) );
        private final float[] vertices;

        Shape( int points, int form )
        {
            vertices = new float[ points * 3 ];
            for( int i = 0; i < points; i++ )
            {
                // For example, with 1000 points, i = 500 gives f = 0.5 and t = pi.
                double f = (double) i / points;     // 0 to 1 along the shape
                double t = 2 * Math.PI * f;
                double x = 0, y = 0, z = 0;
                switch( form )
                {
                    case 0: // a figure eight passed six times, growing
                    {
                        // This is a lemniscate: d runs from 1 to 2, scale s grows from 250 to 750,
                        // and at a = 0 the point lies at x = s. z rises from -150 to 150.
                        double a = 6 * t, s = 250 + 500 * f, d = 1 + Math.sin( a ) * Math.sin( a );
                        x = s * Math.cos( a ) / d;
                        y = s * Math.sin( a ) * Math.cos( a ) / d;
                        z = 300 * f - 150;
                        break;
                    }
                    case 1: // flat spiral of four turns
                        // The radius grows from 0 to 700 over four turns.
                        x = 700 * f * Math.cos( 4 * t );
                        y = 700 * f * Math.sin( 4 * t );
                        break;
                    case 2: // two logarithmic arms
                    {
                        // Odd points are turned by pi, so the points alternate between the two
                        // arms. r grows from 60 to 60 * e^2.5, about 731.
                        double a = 2 * t + Math.PI * ( i % 2 ), r = 60 * Math.exp( 2.5 * f );
                        x = r * Math.cos( a );
                        y = r * Math.sin( a );
                        break;
                    }
                    case 3: // helix along z
                        x = 350 * Math.cos( 6 * t );
                        y = 350 * Math.sin( 6 * t );
                        z = 1000 * f - 500;
                        break;
                    case 4: // narrowing vortex
                        // The radius shrinks from 600 to 0 over eight turns, while z rises from
                        // -400 to 400.
                        x = 600 * ( 1 - f ) * Math.cos( 8 * t );
                        y = 600 * ( 1 - f ) * Math.sin( 8 * t );
                        z = 800 * f - 400;
                        break;
                    case 5: // eye: almond outline, iris ring, pupil disc
                        // i % 3 splits the points into three interleaved sets, each spanning the
                        // whole t range. The product sin * |sin| pinches the almond's ends. The
                        // square root makes the pupil's points evenly spaced by area.
                        if( i % 3 == 0 )
                        {
                            x = 800 * Math.cos( t );
                            y = 350 * Math.sin( t ) * Math.abs( Math.sin( t ) );
                        }
                        else if( i % 3 == 1 )
                        {
                            x = 250 * Math.cos( t );
                            y = 250 * Math.sin( t );
                        }
                        else
                        {
                            double r = 90 * Math.sqrt( f );
                            x = r * Math.cos( i * GOLDEN_ANGLE );
                            y = r * Math.sin( i * GOLDEN_ANGLE );
                        }
                        break;
                    case 6: // trefoil torus knot
                    {
                        // This winds twice around the axis and three times around the tube, so the
                        // distance from the axis swings between 200 and 600.
                        double r = 400 + 200 * Math.cos( 3 * t );
                        x = r * Math.cos( 2 * t );
                        y = r * Math.sin( 2 * t );
                        z = -200 * Math.sin( 3 * t );
                        break;
                    }
                    case 7: // stretched ellipsoid
                    case 10: // sphere shell
                    {
                        // h falls from 1 to nearly -1, and r is the radius of the slice at that
                        // height. Together with the golden angle, this covers the surface evenly.
                        double h = 1 - 2 * f, r = Math.sqrt( 1 - h * h );
                        double a = i * GOLDEN_ANGLE;
                        if( form == 7 )
                        {
                            x = 900 * h;
                            y = 250 * r * Math.cos( a );
                            z = 250 * r * Math.sin( a );
                        }
                        else
                        {
                            x = 500 * r * Math.cos( a );
                            y = 500 * h;
                            z = 500 * r * Math.sin( a );
                        }
                        break;
                    }
                    case 8: // ring coiled around itself
                    {
                        // Twenty-four waves of height 80 ride on a ring of radius 600.
                        double r = 600 + 80 * Math.sin( 24 * t );
                        x = r * Math.cos( t );
                        y = r * Math.sin( t );
                        z = 80 * Math.cos( 24 * t );
                        break;
                    }
                    case 9: // long eye with an upright slit pupil
                        // Even points trace a 1000 by 250 outline, and odd points a 60 by 220
                        // pupil that is taller than it is wide.
                        if( i % 2 == 0 )
                        {
                            x = 1000 * Math.cos( t );
                            y = 250 * Math.sin( t );
                        }
                        else
                        {
                            x = 60 * Math.cos( t );
                            y = 220 * Math.sin( t );
                        }
                        break;
                    case 11: // X of two crossing lines
                        // x runs from -700 to 700. Even points lie on y = x and odd points on y =
                        // -x.
                        x = 1400 * f - 700;
                        y = i % 2 == 0 ? x : -x;
                        break;
                    case 12: // twisted tunnel of forty rings
                    {
                        // Each run of 40 consecutive points goes once around at nearly the same z,
                        // and adding t turns these rings one full turn over the length.
                        double a = 2 * Math.PI * ( i % 40 ) / 40 + t;
                        x = 400 * Math.cos( a );
                        y = 400 * Math.sin( a );
                        z = 1000 * f - 500;
                        break;
                    }
                    case 13: // rose of eight petals
                        // Where cos 4t is negative, the point flips to the opposite side, so the
                        // rose has eight petals.
                        x = 700 * Math.cos( 4 * t ) * Math.cos( t );
                        y = 700 * Math.cos( 4 * t ) * Math.sin( t );
                        break;
                    case 14: // five pointed star outline
                    {
                        // There are ten segments: even ones shrink the radius from 700 to 280, and
                        // odd ones grow it back. For example, f = 0.05 gives segment 0.5 and part
                        // 0.5, so r = 490. Adding pi / 2 puts the first tip at the top.
                        double segment = f * 10, part = segment - Math.floor( segment );
                        double r = ( (int) segment % 2 == 0 ) ? 700 - 420 * part : 280 + 420 * part;
                        x = r * Math.cos( t + Math.PI / 2 );
                        y = r * Math.sin( t + Math.PI / 2 );
                        break;
                    }
                    case 15: // Lissajous knot
                        // Frequencies 3, 4 and 5 give a span of plus or minus 600 in x and y and
                        // 300 in z.
                        x = 600 * Math.sin( 3 * t );
                        y = 600 * Math.sin( 4 * t + Math.PI / 2 );
                        z = 300 * Math.sin( 5 * t );
                        break;
                }
                // Point i takes three consecutive floats, starting at index i * 3.
                vertices[ i * 3 ] = (float) x;
                vertices[ i * 3 + 1 ] = (float) y;
                vertices[ i * 3 + 2 ] = (float) z;
            }
        }

        public float[] getVertices()
        {
            // This returns the array itself, so writing into it changes the shared shape.
            return vertices;
        }
    }
}
