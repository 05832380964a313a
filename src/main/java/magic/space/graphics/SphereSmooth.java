package magic.space.graphics;

/**
 * A sphere of rows rings, each of vertexCount / rows vertices, from pole to pole. The last vertex of
 * a ring repeats the first, so the texture closes without a seam.
 */
public class SphereSmooth
{
    private final int rows;
    private final int columns;
    private final float radius;
    private final float repeats;
    private final float[] vertices;
    private final float[] texels;

    public SphereSmooth( int vertexCount, int rows, float radius, float repeats )
    {
        this.rows = rows;
        this.columns = vertexCount / rows;
        this.radius = radius;
        this.repeats = repeats;
        vertices = new float[ rows * columns * 3 ];
        texels = new float[ rows * columns * 2 ];
    }

    // The texture spans the sphere once.
    public void create()
    {
        build( 1f );
    }

    // The texture repeats that many times around and from pole to pole.
    public void createDetailedTexture()
    {
        build( repeats );
    }

    private void build( float repeat )
    {
        for( int row = 0; row < rows; row++ )
        {
            double theta = Math.PI * row / ( rows - 1 );
            for( int column = 0; column < columns; column++ )
            {
                double phi = 2 * Math.PI * column / ( columns - 1 );
                int i = row * columns + column;
                vertices[ i * 3 ] = (float) ( radius * Math.sin( theta ) * Math.cos( phi ) );
                vertices[ i * 3 + 1 ] = (float) ( radius * Math.cos( theta ) );
                vertices[ i * 3 + 2 ] = (float) ( radius * Math.sin( theta ) * Math.sin( phi ) );
                texels[ i * 2 ] = repeat * column / ( columns - 1 );
                texels[ i * 2 + 1 ] = repeat * row / ( rows - 1 );
            }
        }
    }

    public float[] getVertices()
    {
        return vertices;
    }

    public float[] getTexels()
    {
        return texels;
    }
}
