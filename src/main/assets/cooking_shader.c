// Fragment shader of the cooking filter (cooking.CookingFilter). The photo comes in on
// inputImageTexture, its blurred copy on inputImageTexture2 and the blur mask (ALPHA_8, opaque
// where the picture stays sharp) on inputImageTextureMask. The colour settings are those of
// cooking.FilterSettings: channel multipliers, saturation, intensity (contrast around mid grey)
// and the levels minimum, gamma and maximum mapped onto minOutput..maxOutput.
varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;
varying highp vec2 textureCoordinateMask;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTextureMask;
uniform int isBlurred;

uniform lowp float saturation;
uniform lowp float intensity;
uniform lowp float red;
uniform lowp float green;
uniform lowp float blue;
uniform mediump vec3 minimum;
uniform mediump vec3 gamma;
uniform mediump vec3 maximum;
uniform mediump vec3 minOutput;
uniform mediump vec3 maxOutput;

const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);

void main()
{
    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isBlurred == 1) {
        lowp vec4 blurred = texture2D(inputImageTexture2, textureCoordinate2);
        lowp float sharp = texture2D(inputImageTextureMask, textureCoordinateMask).a;
        color = mix(blurred, color, sharp);
    }

    mediump vec3 rgb = color.rgb * vec3(red, green, blue);
    mediump float luminance = dot(rgb, luminanceWeighting);
    rgb = mix(vec3(luminance), rgb, saturation);
    rgb = (rgb - vec3(0.5)) * intensity + vec3(0.5);
    rgb = mix(minOutput, maxOutput, pow(clamp((rgb - minimum) / (maximum - minimum), 0.0, 1.0), vec3(1.0) / gamma));

    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);
}
