package render;

import android.content.Context;
import android.opengl.GLES20;

import cn.garlavik.ezfilter.extra.MultiBitmapInputRender;

public class VHS1 extends MultiBitmapInputRender {

    /**
     * This flag is static, so it freezes every VHS1 at once. While it is true, onDraw keeps the
     * last elapsedTime and iTime holds still. startTime does not move, so on unfreezing
     * elapsedTime jumps to the full time since startTime; if that gap is past 50 s, the clock
     * restarts on that frame.
     */
    public static boolean timeFrozen = false;

    /**
     * The array is built in a static initializer, which is why toDrawableUri must be static. Its
     * single entry goes to MultiBitmapInputRender through the constructor.
     */
    private static final String[] bitmapUris = {
            toDrawableUri("2131165321"),
    };

    private String timeUniformName;
    private int timeHandle;
    private float timeValue;
    private long elapsedTime;
    private long startTime;

    public VHS1(Context context) {
        super(context, bitmapUris);
        // The display size is read once, and VHSRES becomes literal shader text, so later size
        // changes do not reach it. Integer maths runs before the float cast: height 1920 gives
        // 1920*720/1280 = 1080, and width 1080 gives 1080*900/720 = 1350. That yields
        // vec2(1080.0,1350.0); x comes from the height and y from the width.
        int currentHeight = context.getResources().getDisplayMetrics().heightPixels;
        int currentWidth = context.getResources().getDisplayMetrics().widthPixels;
        // In vhsTex2D with SAMPLES 2, the weight vec2(i, 1-i).yxx is (1,0,0) for i=0 and (0,1,1)
        // for i=1. So luma comes from uv, and both chroma channels come from one VHSRES step to
        // the left. The divide by SAMPLES and the times 2.0 cancel.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float iTime;\n" +
                "uniform float amount;\n" +
                "#define V vec2(0.,1.)\n" +
                "#define PI 3.14159265\n" +
                "#define HUGE 1E9\n" +
                "#define VHSRES vec2("+((float) (currentHeight*720/1280))+","+((float) (currentWidth*900/720))+")\n" +
                "#define saturate(i) clamp(i,0.,1.)\n" +
                "#define lofi(i,d) floor(i/d)*d\n" +
                "#define validuv(v) (abs(v.x-0.5)<0.5&&abs(v.y-0.5)<0.5)\n" +
                "float v2random( vec2 uv ) {\n" +
                "return texture2D( inputImageTexture2, mod( uv, vec2( 1.0 ) ) ).x;\n" +
                "}\n" +
                "mat2 rotate2D( float t ) {\n" +
                "return mat2( cos( t ), sin( t ), -sin( t ), cos( t ) );\n" +
                "}\n" +
                "vec3 rgb2yiq( vec3 rgb ) {\n" +
                "return mat3( 0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312 ) * rgb;\n" +
                "}\n" +
                "vec3 yiq2rgb( vec3 yiq ) {\n" +
                "return mat3( 1.000, 1.000, 1.000, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703 ) * yiq;\n" +
                "}\n" +
                "#define SAMPLES 2\n" +
                "vec3 vhsTex2D( vec2 uv, float rot ) {\n" +
                "if ( validuv( uv ) ) {\n" +
                "vec3 yiq = vec3( 0.0 );\n" +
                "for ( int i = 0; i < SAMPLES; i ++ ) {\n" +
                "yiq += (\n" +
                "rgb2yiq( texture2D( inputImageTexture, uv - vec2( float( i ), 0.0 ) / VHSRES ).xyz ) *\n" +
                "vec2( float( i ), float( SAMPLES - 1 - i ) ).yxx / float( SAMPLES - 1 )\n" +
                ") / float( SAMPLES ) * 2.0;\n" +
                "}\n" +
                "if ( rot != 0.0 ) { yiq.yz = rotate2D( rot ) * yiq.yz; }\n" +
                "return yiq2rgb( yiq );\n" +
                "}\n" +
                "return vec3( 0.1, 0.1, 0.1 );\n" +
                "}\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / VHSRES;\n" +
                "float time = iTime;\n" +
                "vec2 uvn = uv;\n" +
                // tape wave
                "vec3 col = vec3( 0.0, 0.0, 0.0 );\n" +
                "float tcPhase = smoothstep( 0.9, 0.96, sin( uvn.y * 8.0 - ( time + 0.14 * v2random( time * vec2( 0.67, 0.59 ) ) ) * PI * 1.2 ) );\n" +
                "float tcNoise = smoothstep( 0.3, 1.0, v2random( vec2( uvn.y * 4.77, time ) ) );\n" +
                "float tc = tcPhase * tcNoise;\n" +
                "uvn.x = uvn.x - tc / VHSRES.x * 8.0;\n" +
                // switching noise
                "float snPhase = smoothstep( 6.0 / VHSRES.y, 0.0, uvn.y );\n" +
                "uvn.y += snPhase * 0.3;\n" +
                "uvn.x += snPhase * ( ( v2random( vec2( uv.y * 100.0, time * 10.0 ) ) - 0.5 ) / VHSRES.x * 24.0 );\n" +
                // fetch
                "col = vhsTex2D( uvn, tcPhase * 0.2 + snPhase * 2.0 );\n" +
                // crease noise
                "float cn = tcNoise * ( 0.3 + 0.7 * tcPhase );\n" +
                "if ( 0.29 < cn ) {\n" +
                "vec2 uvt = ( uvn + V.yx * v2random( vec2( uvn.y, time ) ) ) * vec2( 0.1, 1.0 );\n" +
                "float n0 = v2random( uvt );\n" +
                "float n1 = v2random( uvt + V.yx / VHSRES.x );\n" +
                "if ( n1 < n0 ) {\n" +
                "col = mix( col, 2.0 * V.yyy, pow( n0, 10.0 ) );\n" +
                "}\n" +
                "}\n" +
                // ac beat
                "col *= 0.9 + 0.1 * texture2D( inputImageTexture2, mod( uvn * vec2( 1.0, 1.0 ) + time * vec2( 5.97, 4.45 ), vec2( 1.0 ) ) ).xyz;\n" +
                // saturation
                "col = saturate( col );\n" +
                // blue emphasis
                "col = rgb2yiq( col );\n" +
                "col = vec3( 0.1, -0.1, 0.0 ) + vec3( 0.5, 2.0, 1.4 ) * col;\n" +
                "col = yiq2rgb( col );\n" +
                "gl_FragColor = vec4( col, 1.0 );\n" +
                "}");
        timeUniformName = "iTime";
        // The clock starts at construction time, so the first frames run with elapsedTime near
        // zero.
        elapsedTime = 0;
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();

        timeHandle = GLES20.glGetUniformLocation(mProgramHandle, timeUniformName);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();

        GLES20.glUniform1f(timeHandle, timeValue);
    }

    @Override
    protected void onDraw() {
        super.onDraw();

        if (!timeFrozen) {
            elapsedTime = System.currentTimeMillis() - startTime;

            // restart the clock after 50 seconds
            if (elapsedTime > 50000) {
                // Only startTime moves here. The elapsedTime just computed, such as 50016, still
                // feeds this frame, and the next frame starts again near 0.
                startTime = System.currentTimeMillis();
            }
        }

        // The rate is 2π times 0.05 per second: 10 s gives about 3.14, and the 50 s restart caps
        // the value near 15.7. A frozen elapsedTime yields the same value on every frame.
        timeValue = (elapsedTime / 1000f) * 2f * 3.14159f * 0.05f;
    }

    public static String toDrawableUri(String id) {
        return "drawable://"+id;
    }
}
