package magic.space.utilities;

public class TheLibrary
{
    // Two triangles for each cell of a grid of rows times (vertexCount / rows) vertices, stored
    // row after row, as SphereSmooth lays out its sphere.
    public static short[] createIndices( int vertexCount, int rows )
    {
        int columns = vertexCount / rows;
        short[] indices = new short[ ( rows - 1 ) * ( columns - 1 ) * 6 ];
        int k = 0;
        for( int row = 0; row < rows - 1; row++ )
            for( int column = 0; column < columns - 1; column++ )
            {
                int topLeft = row * columns + column;
                int bottomLeft = topLeft + columns;
                indices[ k++ ] = (short) topLeft;
                indices[ k++ ] = (short) bottomLeft;
                indices[ k++ ] = (short) ( topLeft + 1 );
                indices[ k++ ] = (short) ( topLeft + 1 );
                indices[ k++ ] = (short) bottomLeft;
                indices[ k++ ] = (short) ( bottomLeft + 1 );
            }
        return indices;
    }

    // Two triangles for every four vertices.
    public static short[] createQuadIndices( int vertexCount )
    {
        short[] indices = new short[ vertexCount / 4 * 6 ];
        for( int quad = 0; quad < vertexCount / 4; quad++ )
        {
            int first = quad * 4;
            indices[ quad * 6 ] = (short) first;
            indices[ quad * 6 + 1 ] = (short) ( first + 1 );
            indices[ quad * 6 + 2 ] = (short) ( first + 2 );
            indices[ quad * 6 + 3 ] = (short) first;
            indices[ quad * 6 + 4 ] = (short) ( first + 2 );
            indices[ quad * 6 + 5 ] = (short) ( first + 3 );
        }
        return indices;
    }

    // The whole texture on every four vertices: corners in the order of createQuadIndices.
    public static float[] createQuadTexels( int vertexCount )
    {
        float[] corners = { 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f };
        float[] texels = new float[ vertexCount / 4 * 8 ];
        for( int i = 0; i < texels.length; i++ )
            texels[ i ] = corners[ i % 8 ];
        return texels;
    }
}
