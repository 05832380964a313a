package magic.space.animation;

import android.opengl.GLES20;

/**
 * Holds GLSL ES source for the point sprite and textured color shaders. The Java comments between
 * the concatenated pieces are not part of the shader text. Pieces without "\n" run together on one
 * line, which compiles because each statement ends with a semicolon. A GLSL "//" comment must end
 * with "\n", or it swallows the code after it. In the point vertex shader, gl_PointSize =
 * psize_value * heightOfNearPlane / w, so 0.5 * 800 / 4 gives 100 pixels, halving as the distance
 * doubles.
 */
class ShaderLibrary
{

    // Point sprite vertex shader, point size scaled by distance
    final static String V_SHADER_POINT_STRIPES_TEXTURES_DIST =

            // Used for one-point-textures with astral stripes, where points distance
            // and perspektive is calculated.

                    "attribute float pointSize;                          \n" +

                    "uniform float heightOfNearPlane;"+
                // This defines width/height for all points within near plane.
                    "uniform mat4 u_MVPMatrix;"+
                  // A constant representing the combined model/view/projection matrix.
                    "attribute vec4 a_Position;"+
                  // Per-vertex position information we will pass in.
                  "uniform float psize_value;"+
                    "attribute vec2 a_TexCoordinate;" +
                  // Per-vertex texture coordinate information we will pass in.
                    "varying vec2 v_TexCoordinate;" +
                    "void main()                                          \n" +
                    "{                                                    \n" +
                    "gl_Position= u_MVPMatrix* a_Position;  "+
                    "gl_PointSize = ( psize_value*heightOfNearPlane/ gl_Position.w) ; " +


                    "gl_Position = u_MVPMatrix * a_Position;"+
                    "}";


    /**
     * Point sprites sample with gl_PointCoord, so each point shows the whole texture tinted by
     * u_color.
     */
    final static String F_SHADER_POINT_STRIPES_TEXTURES =

            // each point uses texture and distance overlay varies on distance
            // used for multiple points vao and vbo (not indices)

                    "precision mediump float;                             \n" +

                    "uniform vec4 u_color;                                \n" +
                    "uniform sampler2D s_texture;                         \n" +

                    "varying vec2 v_TexCoordinate;" +

                    "void main()                                          \n" +

                    "{                                                    \n" +
                    "  vec4 texColor;                                     \n" +
                    "  texColor = texture2D( s_texture, gl_PointCoord );  \n" +
                    "  gl_FragColor = vec4( u_color ) * texColor;         \n" +
                    "}       \n";

    // Per Texture/COLOR VERTEX , uses texture and color samplers for each vertex, requires VAO and VBO (at least indices buffer, but multiple Vertices also)
    final static String V_SHADER__TEXTURES_COLORS =

            // Simpler shader, texture and color distribution for more exact effects, randomized or set. Requires previous buffers setting
            "uniform mat4 u_MVPMatrix; \n                      \n" +
            // A constant representing the combined model/view/projection matrix.
            "attribute vec4 a_Position; \n" +
            "attribute vec4 a_Color_Buffer;" +
            // Per-vertex position information we will pass in.
            "attribute vec2 a_TexCoordinate;\n" +
            // Per-vertex texture coordinate information we will pass in.
            "varying vec4 v_Color_Buffer;                                        \n" +
            "varying vec2 v_TexCoordinate; \n" +
            "\n" +
            "void main()\n" +
            "{                                                         \n" +
            "     v_Color_Buffer = a_Color_Buffer;" +
            "    v_TexCoordinate = a_TexCoordinate;\n" +
            "          \n" +
            "    // multiply the vertex by the matrix to get the normalized screen coordinates.\n" +
            "    gl_Position = u_MVPMatrix * a_Position;\n" +

            "} ";

    /**
     * Output is the vertex color times the texture sample, and only its alpha is then scaled by
     * u_Alpha; 0.5 halves the opacity.
     */
    final static String F_SHADER__TEXTURES_COLORS=

     "precision mediump float;\n" +
             "uniform sampler2D u_Texture;\n" +
             "uniform float u_Alpha;" +
             // This is the color from the vertex shader interpolated across the
             // triangle per fragment.
             "varying vec2 v_TexCoordinate;\n" +
             "varying vec4 v_Color_Buffer;\n"+
             // The entry point for our fragment shader.
              "void main()\n"+
             "{\n"+
             "     gl_FragColor = v_Color_Buffer *"+
             // The interpolated color multiplied by the texture sample.
             "(texture2D(u_Texture, v_TexCoordinate));\n"+
              "gl_FragColor.a *= u_Alpha;"+
             // Multiply the alpha level by the u_Alpha uniform.
             "}";








    Magic_Constallations_GL2 magic_constallations_gl2;

    public ShaderLibrary(Magic_Constallations_GL2 magic_constallations_gl2) {
        this.magic_constallations_gl2 = magic_constallations_gl2;
    }

    /**
     * Compiles source for the given shader type and returns the handle from glCreateShader, or 0
     * when it fails to compile. It must run on a thread with a current GL context.
     */
    int loadShader(int type, String shaderCode){
        int shader = GLES20.glCreateShader(type);

        // add the source code to the shader and compile it
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }



}
